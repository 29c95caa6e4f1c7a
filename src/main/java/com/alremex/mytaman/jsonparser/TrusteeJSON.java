/*
 * Turns JSON arrays of trustee links into Trustee objects, in two directions. parseTrusteeList
 * reads the linked person from the "trustee" key. parseInverseTrusteeList reads the person from
 * the "user" key. Both then copy the id and map the status through Trustee.fromStatusString. In
 * each direction, a failed element becomes a null entry and a non-object element ends the list
 * early.
 */
package com.alremex.mytaman.jsonparser;

import com.alremex.mytaman.model.Trustee;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrusteeJSON {


	public static ArrayList<Trustee> parseTrusteeList(JSONArray jArr) {
		int count = jArr.length();
		ArrayList<Trustee> trustees = new ArrayList<>(count);
		try {
			for (int i = 0; i < count; i++) {
				Trustee trustee = parseTrustee(jArr.getJSONObject(i));
				trustees.add(i, trustee);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return trustees;
	}

	/**
	 * Same loop as parseTrusteeList, but each element goes through parseInverseTrustee, so the
	 * person comes from "user".
	 */
	public static ArrayList<Trustee> parseInverseTrusteeList(JSONArray jArr) {
		int count = jArr.length();
		ArrayList<Trustee> trustees = new ArrayList<>(count);
		try {
			for (int i = 0; i < count; i++) {
				Trustee trustee = parseInverseTrustee(jArr.getJSONObject(i));
				trustees.add(i, trustee);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return trustees;
	}

	private static Trustee parseTrustee(JSONObject jo) {
		Trustee trustee = new Trustee();
		try {
			// The nested "trustee" object is passed with the Trustee's existing user field to
			// UserJSON.getValuesFromJSON; a missing key throws JSONException and the trustee
			// becomes null.
			UserJSON.getValuesFromJSON(trustee.user, (JSONObject) jo.get("trustee"));
			trustee.id = jo.getString("id");
			trustee.status = Trustee.fromStatusString(jo.getString("status"));
			return trustee;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}


	private static Trustee parseInverseTrustee(JSONObject jo) {
		Trustee trustee = new Trustee();
		try {
			// Differs from parseTrustee only in the key: the person is read from "user" instead of
			// "trustee".
			UserJSON.getValuesFromJSON(trustee.user, (JSONObject) jo.get("user"));
			trustee.id = jo.getString("id");
			trustee.status = Trustee.fromStatusString(jo.getString("status"));
			return trustee;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
