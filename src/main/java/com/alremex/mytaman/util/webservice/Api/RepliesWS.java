/*
 * Wraps the announcement reply endpoints: listing by GET, and create, edit and archive by POST.
 * Each request carries a digest hash from milisecond and loginUser.contactNumber plus the
 * announcement id. Edit and delete both post to /edit_reply and differ in whether archived is set
 * and where the message text comes from. No state is kept between calls.
 */
package com.alremex.mytaman.util.webservice.Api;

import com.alremex.mytaman.model.Announcement;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Reply;
import com.alremex.mytaman.util.Util.StringUtils;
import com.alremex.mytaman.util.webservice.Base;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.HashMap;

public class RepliesWS extends BaseWS {

    public static Util.Response announcement_replies_list(LoginUser loginUser, Announcement announcement, String milisecond) throws UnknownHostException, ConnectException {
        HashMap<String, Object> fields = new HashMap<>(2);
        fields.put("digest_hash", StringUtils.getDigestHash(milisecond, loginUser.contactNumber, "UTF-8"));
        fields.put("announcement_id", announcement.id);
        return callAPI(Base.createGETConnection("/announcement_replies_list", fields));
    }

    /**
     * object_id and object_reference_type are optional and are added only when non-null. A plain
     * reply therefore sends just the digest, the announcement id and the message.
     */
    public static Util.Response create_reply(LoginUser loginUser, Announcement announcement, Reply reply, String milisecond) throws UnknownHostException, ConnectException {
        HashMap<String, Object> fields = new HashMap<>(2);
        fields.put("digest_hash", StringUtils.getDigestHash(milisecond, loginUser.contactNumber, "UTF-8"));
        fields.put("announcement_id", announcement.id);
        fields.put("message", reply.message);
        if (reply.objectId != null)
            fields.put("object_id", reply.objectId);
        if (reply.objectReferenceType != null)
            fields.put("object_reference_type", reply.objectReferenceType);
        return callAPI(Base.createPOSTConnection("/create_reply", fields));
    }

    /**
     * The new text comes from the message parameter, not reply.message, so the caller can submit
     * edited text without changing the Reply object first.
     */
    public static Util.Response edit_reply(LoginUser loginUser, Announcement announcement, Reply reply, String message, String milisecond) throws UnknownHostException, ConnectException {
        HashMap<String, Object> fields = new HashMap<>(2);
        fields.put("digest_hash", StringUtils.getDigestHash(milisecond, loginUser.contactNumber, "UTF-8"));
        fields.put("announcement_id", announcement.id);
        fields.put("reply_id", reply.id);
        fields.put("message", message);
        return callAPI(Base.createPOSTConnection("/edit_reply", fields));
    }

    // Deleting archives the reply through the edit endpoint
    public static Util.Response delete_reply(LoginUser loginUser, Announcement announcement, Reply reply, String milisecond) throws UnknownHostException, ConnectException {
        // Unlike edit_reply, the text sent is reply.message, the reply's current text, so
        // archiving resends the existing message together with archived true.
        HashMap<String, Object> fields = new HashMap<>(3);
        fields.put("digest_hash", StringUtils.getDigestHash(milisecond, loginUser.contactNumber, "UTF-8"));
        fields.put("announcement_id", announcement.id);
        fields.put("reply_id", reply.id);
        fields.put("message", reply.message);
        fields.put("archived", true);
        return callAPI(Base.createPOSTConnection("/edit_reply", fields));
    }
}
