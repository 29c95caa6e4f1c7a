/*
 * Turns a JSON array of stored push notifications into PushNotification objects. The list method
 * passes each element to parsePushNotification. That parser requires an id, converts timestamps
 * through TimeZoneUtil and maps notification_type onto the
 * MyFirebaseListenerService.NotificationType enum.
 */
package com.alremex.mytaman.jsonparser;

import com.alremex.mytaman.model.PushNotification;
import com.alremex.mytaman.notification.MyFirebaseListenerService;
import com.alremex.mytaman.util.TimeZoneUtil;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationJSON {

	public static ArrayList<PushNotification> parsePushNotificationList(JSONArray jArr) {
		int count = jArr.length();
		ArrayList<PushNotification> pushNotifications = new ArrayList<>(count);
		try {
			for (int i = 0; i < count; i++) {
				PushNotification pushNotification = parsePushNotification(jArr.getJSONObject(i));
				pushNotifications.add(i, pushNotification);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pushNotifications;
	}

	private static PushNotification parsePushNotification(JSONObject jo) {
		PushNotification pn = new PushNotification();
		try {
			// id is read without a null check, so a missing id throws and the whole notification
			// becomes null.
			pn.id = jo.getString("id");

			if (!jo.isNull("message")) {
				pn.message = jo.getString("message");
			}
			if (!jo.isNull("created_at"))
				pn.createdAt = TimeZoneUtil.parseLocalTimeFromUTCString(jo.getString("created_at"));
			if (!jo.isNull("updated_at"))
				pn.updatedAt = TimeZoneUtil.parseLocalTimeFromUTCString(jo.getString("updated_at"));

			if (!jo.isNull("has_responded")) {
				pn.hasResponded = jo.getBoolean("has_responded");
			}

			if (!jo.isNull("notification_type")) {
				try {
					// Uppercasing with Locale.ROOT keeps the match with enum constant names
					// independent of the device language. A value with no matching constant throws
					// IllegalArgumentException, which is caught here, so type stays unset while
					// the other fields are still filled.
					pn.type = MyFirebaseListenerService.NotificationType.valueOf(jo.getString("notification_type").toUpperCase(Locale.ROOT));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}

			if (!jo.isNull("data_hash"))
				pn.dataInPayload = jo.getString("data_hash");

			return pn;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
