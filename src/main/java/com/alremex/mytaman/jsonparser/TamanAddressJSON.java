/*
 * Turns a JSON array into TamanAddress objects holding an id and an address. Each element goes
 * through the private parser; a failed read gives a null entry. A non-object element ends the list
 * early.
 */
package com.alremex.mytaman.jsonparser;

import com.alremex.mytaman.model.TamanAddress;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TamanAddressJSON {

	public static ArrayList<TamanAddress> parseTamanAdressList(JSONArray jArr) {
		int count = jArr.length();
		ArrayList<TamanAddress> tamanAdresses = new ArrayList<>(count);
		try {
			for (int i = 0; i < count; i++) {
				TamanAddress tman = parseTamanAddress(jArr.getJSONObject(i));
				tamanAdresses.add(i, tman);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tamanAdresses;
	}

	/**
	 * Both keys are optional, so an empty object yields a TamanAddress with both fields unset.
	 */
	private static TamanAddress parseTamanAddress(JSONObject jo) {
		try {
			TamanAddress tamanAddress = new TamanAddress();

			if (!jo.isNull("id"))
				tamanAddress.id = jo.getString("id");

			if (!jo.isNull("address"))
				tamanAddress.address = jo.getString("address");

			return tamanAddress;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

	}
}
