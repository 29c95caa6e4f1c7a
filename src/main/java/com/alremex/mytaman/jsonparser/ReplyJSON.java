/*
 * Turns JSON replies into Reply objects. parseReply requires id and message, parses the sender
 * through UserJSON, and parses the attached object through VendorJSON when the reply points at a
 * vendor. The list method collects replies in array order and stops at the first non-object
 * element.
 */
package com.alremex.mytaman.jsonparser;

import com.alremex.mytaman.model.Reply;
import com.alremex.mytaman.model.Vendor;
import com.alremex.mytaman.util.TimeZoneUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyJSON {

	public static ArrayList<Reply> parseRepliesList(JSONArray jArr) {
		int count = jArr.length();
		ArrayList<Reply> replies = new ArrayList<>(count);
		try {
			for (int i = 0; i < count; i++) {
				Reply reply = parseReply(jArr.getJSONObject(i));
				replies.add(i, reply);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return replies;
	}

	public static Reply parseReply(JSONObject jo) {
		Reply reply = new Reply();
		try {
			// id and message are both required, and a missing one makes the whole reply null.
			reply.id = jo.getString("id");
			reply.message = jo.getString("message");
			if (!jo.isNull("created_at"))
				reply.created_at = TimeZoneUtil.parseLocalTimeFromUTCString(jo.getString("created_at"));
			if (!jo.isNull("user"))
				reply.sender = UserJSON.parseReplySender(jo.getJSONObject("user"));

			if (!jo.isNull("object_id"))
				reply.objectId = jo.getString("object_id");

			if (!jo.isNull("object_reference_type"))
				reply.objectReferenceType = jo.getString("object_reference_type");

			// The attached object is parsed only when object_reference_type equals the simple
			// class name of Vendor; for other types objectReference stays unset even if
			// object_reference is present.
			if (!jo.isNull("object_reference") && reply.objectReferenceType.equals(Vendor.class.getSimpleName())) {
				reply.objectReference = VendorJSON.parseVendor(jo.getJSONObject("object_reference"));
			}
			return reply;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
