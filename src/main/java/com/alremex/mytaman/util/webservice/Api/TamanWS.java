/*
 * Wraps the server's taman endpoints as static calls. Each call builds a parameter map, turns it
 * into an HttpURLConnection through Base, and returns what callAPI (inherited from BaseWS) makes
 * of that connection. Every call except get_taman_list adds a digest_hash, computed from the salt
 * and the logged-in user's contact number with the "UTF-8" encoding name, so callers must supply
 * both. Calls that can carry an image use a multipart POST, set_taman_is_ready uses a plain POST,
 * and the reads use GET.
 */
package com.alremex.mytaman.util.webservice.Api;

import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.util.Util.StringUtils;
import com.alremex.mytaman.util.webservice.Base;
import com.alremex.mytaman.util.webservice.Util;

import java.io.File;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.HashMap;

import java.net.HttpURLConnection;

public class TamanWS extends BaseWS {

    /**
     * Sends name, address and the hash, plus additional_info only when it is non-null. The image
     * is not a map entry here; it travels as the separate file argument of the multipart builder.
     */
    public static Util.Response create_my_taman(LoginUser loginUser, Taman taman, File imageFile, String digestSalt, HashMap<String, Object> additionalInfo) throws UnknownHostException, ConnectException {
        // The number given to HashMap is only a starting capacity, and the map grows as more keys
        // are added, so it need not match the entry count.
        HashMap<String, Object> post = new HashMap<>(2);
        post.put("name", taman.name);
        post.put("address", taman.address);
        post.put("digest_hash", StringUtils.getDigestHash(digestSalt, loginUser.contactNumber, "UTF-8"));
        if (additionalInfo != null) {
            post.put("additional_info", additionalInfo);
        }
        HttpURLConnection connection = Base.createMultipartPOSTConnection("/create_my_taman", post, imageFile);
        return callAPI(connection);
    }

    /**
     * All eleven settings fields are copied from the Taman on every call, whichever of them
     * changed, so the passed object should hold the wanted value for each.
     */
    public static Util.Response edit_taman(LoginUser loginUser, Taman taman, File imageFile, String digestSalt) throws UnknownHostException, ConnectException {
        HashMap<String, Object> post = new HashMap<>(2);
        post.put("name", taman.name);
        post.put("address", taman.address);
        post.put("lock_user_address", taman.lockAddresses);
        post.put("hide_neighbour_address", taman.hideAddresses);
        post.put("send_alarm_notification_to_committee_only", taman.alarmCommitteeOnly);
        post.put("allow_user_create_announcement", taman.allowUserCreateAnnouncement);
        post.put("hide_vendor", taman.hideRecommendation);
        post.put("hide_chat",taman.disableChat);
        post.put("show_house_contact",taman.showHouseContacts);
        post.put("allow_auto_invites", taman.allowAutoInvite);
        post.put("enable_issue_report",taman.enableIssueReport);
        // The image is added to the map only when present, and it is also passed to the multipart
        // builder below.
        if (imageFile != null) {
            post.put("image", imageFile);
        }
        post.put("digest_hash", StringUtils.getDigestHash(digestSalt, loginUser.contactNumber, "UTF-8"));
        HttpURLConnection connection = Base.createMultipartPOSTConnection("/edit_taman", post, imageFile);
        return callAPI(connection);
    }

    /**
     * Reuses the /edit_taman path with a plain, non-multipart POST that carries just is_ready=true
     * and the hash, so none of the settings that edit_taman sends are included.
     */
    public static Util.Response set_taman_is_ready(LoginUser loginUser, String digestSalt) throws UnknownHostException, ConnectException {
        HashMap<String, Object> post = new HashMap<>(2);
        post.put("is_ready", true);
        post.put("digest_hash", StringUtils.getDigestHash(digestSalt, loginUser.contactNumber, "UTF-8"));
        HttpURLConnection connection = Base.createPOSTConnection("/edit_taman", post);
        return callAPI(connection);
    }

    public static Util.Response show_my_taman(LoginUser loginUser, String digestSalt) throws UnknownHostException, ConnectException {
        HashMap<String, Object> post = new HashMap<>(2);
        post.put("digest_hash", StringUtils.getDigestHash(digestSalt, loginUser.contactNumber, "UTF-8"));
        // The map is named post but goes to the GET builder, which receives the hash as its only
        // parameter.
        HttpURLConnection connection = Base.createGETConnection("/show_my_taman", post);
        return callAPI(connection);
    }

    public static Util.Response get_taman_list(LoginUser loginUser, String digestSalt) throws UnknownHostException, ConnectException {
        // Sends an empty parameter map, so this request carries no digest_hash.
        HttpURLConnection connection = Base.createGETConnection("/get_taman_list", new HashMap<>(2));
        return callAPI(connection);
    }

    /**
     * exclude_self and include_feedback are sent as the Boolean values the caller passes,
     * alongside the hash.
     */
    public static Util.Response my_taman_users(LoginUser loginUser, String digestSalt,boolean excludeSelf,boolean includeFeedback) throws UnknownHostException, ConnectException {
        HashMap<String, Object> post = new HashMap<>(1);
        post.put("digest_hash", StringUtils.getDigestHash(digestSalt, loginUser.contactNumber, "UTF-8"));
        post.put("exclude_self", excludeSelf);
        post.put("include_feedback", includeFeedback);
        HttpURLConnection connection = Base.createGETConnection("/my_taman_users", post);
        return callAPI(connection);
    }

    /**
     * GET with only the hash, whose result is returned from callAPI unchanged.
     */
    public static Util.Response get_my_taman_alarm(LoginUser loginUser, String digestSalt) throws UnknownHostException, ConnectException {
        HashMap<String, Object> post = new HashMap<>(1);
        post.put("digest_hash", StringUtils.getDigestHash(digestSalt, loginUser.contactNumber, "UTF-8"));
        HttpURLConnection connection = Base.createGETConnection("/get_my_taman_alarm", post);
        return callAPI(connection);
    }

    /**
     * Same shape as get_my_taman_alarm, differing only in the request path.
     */
    public static Util.Response mytaman_setting_list(LoginUser loginUser, String digestSalt) throws UnknownHostException, ConnectException
    {
        HashMap<String, Object> post = new HashMap<>(1);
        post.put("digest_hash", StringUtils.getDigestHash(digestSalt, loginUser.contactNumber, "UTF-8"));
        HttpURLConnection connection = Base.createGETConnection("/mytaman_setting_list", post);
        return callAPI(connection);
    }
}
