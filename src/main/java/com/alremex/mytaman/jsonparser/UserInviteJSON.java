/*
 * Converts user invites between the model and JSON-facing forms in two directions: one method
 * turns a list of invites into rows of quoted strings, and the other builds a single invite from a
 * JSON object, delegating any nested taman to TamanJSON. The two methods share no state and can be
 * called in any order.
 */
package com.alremex.mytaman.jsonparser;

import com.alremex.mytaman.model.UserInvite;
import com.alremex.mytaman.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json parser for User Invite
 */
public class UserInviteJSON {

	/**
	 * Parsing ArrayList of user invite to multiple string representation
     */
	public static ArrayList<ArrayList<String>> parseUserInvitesToArray(ArrayList<UserInvite> userInviteList) {
		int size = userInviteList.size();
		// Sized to the input, so an empty invite list yields an empty outer list.
		ArrayList<ArrayList<String>> result = new ArrayList<>(size);
		try {
			for (UserInvite ui : userInviteList) {
				ArrayList<String> list = new ArrayList<>();
				// Each row holds exactly three entries in a fixed order (name, country code,
				// contact number), and each is wrapped in literal double quotes. For example, name
				// Ali, code 60 and number 0123 give the row "Ali", "60", "0123", each still
				// quoted.
				list.add("\"" + ui.name + "\"");
				list.add("\"" + ui.countryCode + "\"");
				list.add("\"" + ui.contactNumber + "\"");
				result.add(list);
			}
		} catch (Exception e) {
			// Any exception is only logged, and the rows built before it are still returned.
			Log.dumpStack(e);
		}
		return result;
	}

	/**
	 * JSONObject to UserInvite object
     */
	public static UserInvite parseUserInvite(JSONObject userInviteJSON) {
		try {
			UserInvite ui = new UserInvite();
			// isNull is true both for a missing key and for an explicit JSON null, so either case
			// leaves the field at its default.
			if (!userInviteJSON.isNull("name")) {
				ui.name = userInviteJSON.getString("name");
			}
			if (!userInviteJSON.isNull("country_code")) {
				ui.countryCode = userInviteJSON.getString("country_code");
			}
			if (!userInviteJSON.isNull("contact_number")) {
				ui.contactNumber = userInviteJSON.getString("contact_number");
			}
			if (!userInviteJSON.isNull("invite_used")) {
				ui.inviteUsed = userInviteJSON.getBoolean("invite_used");
			}
			if (!userInviteJSON.isNull("user_name")) {
				ui.userName = userInviteJSON.getString("user_name");
			}
			if (!userInviteJSON.isNull("taman")) {
				ui.taman = TamanJSON.parseTaman(userInviteJSON.getJSONObject("taman"));
			}
			return ui;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
