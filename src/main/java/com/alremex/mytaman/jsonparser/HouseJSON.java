/*
 * Turns server JSON into House and HouseCallContact objects. Each list method walks its array in
 * order, passes every element to the matching single-object parser and appends the result, so list
 * order follows the array. The single-object parsers set only keys that are present and non-null,
 * and return null when a read throws. The list parsers stop at the first element that is not a
 * JSON object and return what they collected up to that point.
 */
package com.alremex.mytaman.jsonparser;

import com.alremex.mytaman.model.House;
import com.alremex.mytaman.model.HouseCallContact;
import com.alremex.mytaman.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseJSON {

	/**
	 * A JSONException from getJSONObject ends the loop early, and the houses already parsed are
	 * kept. parseHouse catches its own errors, so a bad element becomes a null entry rather than
	 * ending the loop.
	 */
	public static ArrayList<House> parseHouseList(JSONArray jArr) {
		int count = jArr.length();
		ArrayList<House> houses = new ArrayList<>(count);
		try {
			for (int i = 0; i < count; i++) {
				House house = parseHouse(jArr.getJSONObject(i));
				// Index i always equals the current size here, so this is a plain append.
				houses.add(i, house);
			}
		} catch (JSONException e) {
			Log.dumpStack(e);
		}
		return houses;
	}

	public static House parseHouse(JSONObject jo) {
		House house = new House();
		try {

			if (!jo.isNull("id"))
				house.id = jo.getString("id");

			// A second try at the id, made only when the string read left it unset; the int is
			// turned into text so id stays a String.
			if (house.id == null && !jo.isNull("id")) {
				house.id = jo.getInt("id") + "";
			}

			if (!jo.isNull("address"))
				house.address = jo.getString("address");

			if (!jo.isNull("taman_id"))
				house.tamanId = jo.getString("taman_id");

			if (!jo.isNull("owner_id"))
				house.ownerId = jo.getString("owner_id");

		} catch (JSONException e) {
			Log.dumpStack(e);
			// A failed read throws away the partly filled House rather than returning it.
			return null;
		}
		return house;
	}

	/**
	 * Follows the same loop and early-stop rule as parseHouseList.
	 */
	public static ArrayList<HouseCallContact> parseHouseCallContactList(JSONArray jArr) {
		int count = jArr.length();
		ArrayList<HouseCallContact> contacts = new ArrayList<>(count);
		try {
			for (int i = 0; i < count; i++) {
				HouseCallContact contact = parseHouseCallContact(jArr.getJSONObject(i));
				contacts.add(i, contact);
			}
		} catch (JSONException e) {
			Log.dumpStack(e);
		}
		return contacts;
	}

	public static HouseCallContact parseHouseCallContact(JSONObject jo) {
		HouseCallContact contact = new HouseCallContact();
		try {

			if (!jo.isNull("id"))
				contact.id = jo.getString("id");

			if (contact.id == null && !jo.isNull("id")) {
				contact.id = jo.getInt("id") + "";
			}

			if (!jo.isNull("name"))
				contact.name = jo.getString("name");

			if (!jo.isNull("number"))
				contact.fullContactNumber = jo.getString("number");

			if (!jo.isNull("house_id"))
				contact.houseId = jo.getString("house_id");

			// call_priority is read as an int, so a value that cannot be read as a number makes
			// the whole contact null.
			if (!jo.isNull("call_priority"))
				contact.callPriority = jo.getInt("call_priority");

		} catch (JSONException e) {
			Log.dumpStack(e);
			return null;
		}
		return contact;
	}

}
