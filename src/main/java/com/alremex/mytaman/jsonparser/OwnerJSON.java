/*
 * Turns a JSON array of owner records into Owner objects. The public list method passes each
 * element to the private parseOwner, which copies id, contact number, country code, name and email
 * when present. A record whose read throws becomes a null entry. A non-object element stops the
 * list early.
 */
package com.alremex.mytaman.jsonparser;

import com.alremex.mytaman.model.Owner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnerJSON {

	public static ArrayList<Owner> parseOwnerList(JSONArray jArr) {
		int count = jArr.length();
		ArrayList<Owner> owners = new ArrayList<>(count);
		try {
			for (int i = 0; i < count; i++) {
				Owner owner = parseOwner(jArr.getJSONObject(i));
				owners.add(i, owner);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return owners;
	}

	/**
	 * Reachable only through parseOwnerList, so owners are always parsed in batches.
	 */
	private static Owner parseOwner(JSONObject jo) {
		Owner owner = new Owner();
		try {
			if (!jo.isNull("id"))
				owner.id = jo.getString("id");

			if (!jo.isNull("contact_number"))
				owner.contactNumber = jo.getString("contact_number");

			if (!jo.isNull("country_code"))
				owner.countryCode = jo.getString("country_code");

			if (!jo.isNull("name"))
				owner.name = jo.getString("name");

			if (!jo.isNull("email"))
				owner.email = jo.getString("email");

			return owner;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
