/*
 * Turns a JSON array of join requests into TamanRequest objects. The private parser builds the
 * requesting user through UserJSON.parseTamanUser and maps the status string through
 * TamanRequest.fromStatusString. It then reads the creation time and id. A failed read on user,
 * status or id makes that request a null entry.
 */
package com.alremex.mytaman.jsonparser;

import com.alremex.mytaman.model.TamanRequest;
import com.alremex.mytaman.util.TimeZoneUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TamanRequestJSON {


	public static ArrayList<TamanRequest> parseTamanRequestList(JSONArray jArr) {
		int count = jArr.length();
		ArrayList<TamanRequest> tamanRequests = new ArrayList<>(count);
		try {
			for (int i = 0; i < count; i++) {
				TamanRequest tamanRequest = parseTamanRequest(jArr.getJSONObject(i));
				tamanRequests.add(i, tamanRequest);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tamanRequests;
	}

	private static TamanRequest parseTamanRequest(JSONObject jo) {
		TamanRequest tamanRequest = new TamanRequest();
		try {
			// user, status and id are read without null checks; any of them missing throws, and
			// the request becomes null.
			tamanRequest.user = UserJSON.parseTamanUser(jo.getJSONObject("user"));
			tamanRequest.status = TamanRequest.fromStatusString(jo.getString("status"));
			if (!jo.isNull("created_at"))
				tamanRequest.requestDate = TimeZoneUtil.parseLocalTimeFromUTCString(jo.getString("created_at"));
			tamanRequest.id = jo.getString("id");

			return tamanRequest;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
