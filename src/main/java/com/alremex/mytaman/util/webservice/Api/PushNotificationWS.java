/*
 * Wraps the push notification and announcement endpoints, each building a field map that is sent
 * through Base's GET or POST factory and callAPI. All methods except approve sign the request with
 * a digest hash from milisecond and loginUser.contactNumber. The list call adds only the filters
 * the caller has set. Announcement deletion is an edit with an archive flag. No state is kept
 * between calls.
 */
package com.alremex.mytaman.util.webservice.Api;

import com.alremex.mytaman.model.Announcement;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.PushNotification;
import com.alremex.mytaman.util.Util.StringUtils;
import com.alremex.mytaman.util.webservice.Base;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;

public class PushNotificationWS extends BaseWS {

    /**
     * Each filter is added only when set: null dates, a null or empty idArray, a lastCount of zero
     * or less, and a false noDisplay are omitted. For example, with maxTime null, lastCount 0 and
     * only maxUpdateTime given, the map holds just digest_hash and last_update_time. This listing
     * is sent by POST, not GET.
     */
    public static Util.Response user_push_notification_list(Date maxTime, int lastCount, Date maxUpdateTime, String idArray, boolean noDisplay, LoginUser loginUser, String milisecond) throws UnknownHostException, ConnectException {
        HashMap<String, Object> fields = new HashMap<>(2);
        fields.put("digest_hash", StringUtils.getDigestHash(milisecond, loginUser.contactNumber, "UTF-8"));
        if (maxUpdateTime != null)
            fields.put("last_update_time", maxUpdateTime);
        if (idArray != null && !idArray.equals(""))
            fields.put("id_array", idArray);
        if (maxTime != null)
            fields.put("max_time", maxTime);
        if (lastCount > 0)
            fields.put("last_count", lastCount);
        if (noDisplay)
            fields.put("no_display", true);
        return callAPI(Base.createPOSTConnection("/user_push_notification_list", fields));
    }

    /**
     * Resends the notification's whole state: type goes out as notification_type and dataInPayload
     * as data_hash.
     */
    public static Util.Response edit_push_notification_message(LoginUser loginUser, PushNotification pushNotification, String milisecond) throws UnknownHostException, ConnectException {
        HashMap<String, Object> fields = new HashMap<>(3);
        fields.put("digest_hash", StringUtils.getDigestHash(milisecond, loginUser.contactNumber, "UTF-8"));
        fields.put("push_notification_message_id", pushNotification.id);
        fields.put("message", pushNotification.message);
        fields.put("has_responded", pushNotification.hasResponded);
        fields.put("notification_type", pushNotification.type);
        fields.put("data_hash", pushNotification.dataInPayload);
        return callAPI(Base.createPOSTConnection("/edit_push_notification_message", fields));
    }

    // Deleting archives the announcement through the edit endpoint
    public static Util.Response delete_announcement(LoginUser loginUser, Announcement announcement, String milisecond) throws UnknownHostException, ConnectException {
        // Only the id and archived flag are sent, so no other announcement field is part of this
        // edit.
        HashMap<String, Object> fields = new HashMap<>(3);
        fields.put("digest_hash", StringUtils.getDigestHash(milisecond, loginUser.contactNumber, "UTF-8"));
        fields.put("announcement_id", announcement.id);
        fields.put("archived", true);
        return callAPI(Base.createPOSTConnection("/edit_announcement", fields));
    }

    /**
     * Takes no LoginUser or milisecond, so no digest hash is built. The GET request carries only
     * the announcement id.
     */
    public static Util.Response approve(Announcement announcement) throws UnknownHostException, ConnectException {
        HashMap<String, Object> fields = new HashMap<>(1);
        fields.put("announcement_id", announcement.id);
        return callAPI(Base.createGETConnection("/approve", fields));
    }

}
