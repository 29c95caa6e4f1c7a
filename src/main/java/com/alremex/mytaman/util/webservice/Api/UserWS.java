/*
 * Covers the logged-in user's account calls: creating and updating the profile, refreshing device
 * token and OS details, reading the user, switching alarms, and leaving or being removed from a
 * taman. Profile writes use createOrUpdateUser to send a multipart POST with an optional file.
 * create_user and update_user first gather the LoginUser fields through createOrUpdateUserParams.
 * Simple reads go through commonParams, a GET carrying only digest_hash. Every call except
 * create_user hashes the salt with the contact number; create_user sends an installation
 * identifier instead.
 */
package com.alremex.mytaman.util.webservice.Api;

import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.Util.StringUtils;
import com.alremex.mytaman.util.webservice.Base;
import com.alremex.mytaman.util.webservice.Util;

import java.io.File;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.HashMap;

import java.net.HttpURLConnection;

public class UserWS extends BaseWS {

    /**
     * Builds the full profile map, then adds device_token and, when present, additional_info. It
     * sends no digest_hash.
     */
    public static Util.Response create_user(LoginUser loginUser, String installationIdentifier, File file, String deviceOs, String deviceToken, HashMap<String, Object> additionalInfo) throws UnknownHostException, ConnectException {
        HashMap<String, Object> post = createOrUpdateUserParams("/create_account_after_verify", loginUser, installationIdentifier, deviceOs, file);
        // An empty token is replaced with "-" so the field is never blank. A null token throws
        // NullPointerException on equals.
        post.put("device_token", deviceToken.equals("") ? "-" : deviceToken);
        if (additionalInfo != null && !additionalInfo.equals("")) {
            post.put("additional_info", additionalInfo);
        }
        return createOrUpdateUser("/create_account_after_verify", post, file);
    }

    public static Util.Response update_user(LoginUser loginUser, String digestSalt, File file, String deviceOs, String deviceToken, HashMap<String, Object> additionalInfo) throws UnknownHostException, ConnectException {
        // Uses the same profile map as create_user, with digest_hash added, and sends it to
        // /update_user.
        HashMap<String, Object> post = createOrUpdateUserParams("/update_user", loginUser, digestSalt, deviceOs, file);
        post.put("digest_hash", StringUtils.getDigestHash(digestSalt, loginUser.contactNumber, "UTF-8"));
        post.put("device_token", deviceToken.equals("") ? "-" : deviceToken);
        if (additionalInfo != null && !additionalInfo.equals("")) {
            post.put("additional_info", additionalInfo);
        }
        return createOrUpdateUser("/update_user", post, file);
    }

    /**
     * Update the user's device token.
     *
     * @param loginUser   The taman user.
     * @param digestSalt  The hash salt.
     * @param deviceOs    The device type.
     * @param deviceToken Device token; an empty token is sent as "-".
     * @return the server response.
     * @throws UnknownHostException
     * @throws ConnectException
     */
    public static Util.Response update_user_device_token(LoginUser loginUser, String digestSalt, String deviceOs, String deviceToken) throws UnknownHostException, ConnectException {
        // Sends only the hash, device_os and device_token through the multipart path with no file,
        // so no profile fields are included in this update.
        HashMap<String, Object> post = new HashMap<>(1);
        post.put("digest_hash", StringUtils.getDigestHash(digestSalt, loginUser.contactNumber, "UTF-8"));
        post.put("device_os", deviceOs);
        post.put("device_token", deviceToken.equals("") ? "-" : deviceToken);
        return createOrUpdateUser("/update_user", post, null);
    }

    /**
     * Update user's OS version.
     *
     * @param loginUser  The taman user.
     * @param digestSalt The hash salt.
     * @param deviceOs   The device type.
     * @return the server response.
     */
    public static Util.Response update_user_os_version(LoginUser loginUser, String digestSalt, String deviceOs) throws UnknownHostException, ConnectException {
        HashMap<String, Object> post = new HashMap<>(1);
        post.put("digest_hash", StringUtils.getDigestHash(digestSalt, loginUser.contactNumber, "UTF-8"));
        post.put("device_os", deviceOs);
        // The OS version and device model are read from the app's Util helpers at call time, not
        // from the LoginUser.
        post.put("os_version", com.alremex.mytaman.util.Util.getOSVersion());
        post.put("device_model", com.alremex.mytaman.util.Util.getDeviceName());
        return createOrUpdateUser("/update_user", post, null);
    }

    public static Util.Response show_user(LoginUser loginUser, String digestSalt) throws UnknownHostException, ConnectException {
        // This overload sends only the hash; the next one also adds additional_info when it is
        // non-null.
        return commonParams("/show_user", loginUser, digestSalt);
    }

    public static Util.Response show_user(LoginUser loginUser, String digestSalt, HashMap<String, Object> additionalInfo) throws UnknownHostException, ConnectException {
        HashMap<String, Object> get = new HashMap<>(1);
        get.put("digest_hash", StringUtils.getDigestHash(digestSalt, loginUser.contactNumber, "UTF-8"));
        if (additionalInfo != null) {
            get.put("additional_info", additionalInfo);
        }
        HttpURLConnection connection = Base.createGETConnection("/show_user", get);
        return callAPI(connection);
    }

    /**
     * alarm_on, alarm_off and off_all_alarm differ only in path; each is a GET carrying just the
     * hash.
     */
    public static Util.Response alarm_on(LoginUser loginUser, String digestSalt) throws UnknownHostException, ConnectException {
        return commonParams("/alarm_on", loginUser, digestSalt);
    }

    public static Util.Response alarm_off(LoginUser loginUser, String digestSalt) throws UnknownHostException, ConnectException {
        return commonParams("/alarm_off", loginUser, digestSalt);
    }

    public static Util.Response off_all_alarm(LoginUser loginUser, String digestSalt) throws UnknownHostException, ConnectException {
        return commonParams("/off_all_alarm", loginUser, digestSalt);
    }

    public static Util.Response test_alarm(LoginUser loginUser, String digestSalt, boolean isVoice) throws UnknownHostException, ConnectException {
        HashMap<String, Object> post = new HashMap<>(1);
        post.put("digest_hash", StringUtils.getDigestHash(digestSalt, loginUser.contactNumber, "UTF-8"));
        // isVoice is sent under the key status as a Boolean.
        post.put("status", isVoice);
        HttpURLConnection connection = Base.createGETConnection("/test_alarm", post);
        return callAPI(connection);
    }

    public static Util.Response quit_taman(LoginUser loginUser, String digestSalt) throws UnknownHostException, ConnectException {
        return commonParams("/quit_taman",loginUser,digestSalt);
    }

    /**
     * Unlike quit_taman, a GET with only the hash, this POSTs another user's id as user_id
     * together with the caller's hash.
     */
    public static Util.Response target_user_quit_taman(LoginUser loginUser,String userID, String digestSalt) throws UnknownHostException, ConnectException {

        HashMap<String, Object> post = new HashMap<>(1);
        post.put("digest_hash", StringUtils.getDigestHash(digestSalt, loginUser.contactNumber, "UTF-8"));
        post.put("user_id", userID);
        HttpURLConnection connection = Base.createPOSTConnection("/target_user_quit_taman", post);
        return callAPI(connection);
    }
    /**
     * setSuspend is sent as is_suspend, so true and false both go through this one call.
     * suspend_note is sent as given.
     */
    public static Util.Response suspend_user(LoginUser loginUser,String userID,boolean setSuspend,String suspendNote, String digestSalt) throws UnknownHostException, ConnectException
    {
        HashMap<String, Object> post = new HashMap<>(1);
        post.put("digest_hash", StringUtils.getDigestHash(digestSalt, loginUser.contactNumber, "UTF-8"));
        post.put("user_id", userID);
        post.put("is_suspend", setSuspend);
        post.put("suspend_note",suspendNote);
        HttpURLConnection connection = Base.createPOSTConnection("/suspend_user", post);
        return callAPI(connection);
    }
    /**
     * Collects the LoginUser profile plus the current device details into a new map, which
     * create_user and update_user extend before sending.
     */
    private static HashMap<String, Object> createOrUpdateUserParams(String type, LoginUser loginUser, String installationIdentifier, String deviceOs, File file) throws UnknownHostException, ConnectException {
        HashMap<String, Object> post = new HashMap<>(2);
        post.put("name", loginUser.name);
        // The regex keeps only digits and dots, so "+60 12-345 6789" becomes "60123456789". A null
        // contactNumber or countryCode throws NullPointerException.
        post.put("contact_number", loginUser.contactNumber.replaceAll("[^\\d.]", ""));
        post.put("country_code", loginUser.countryCode.replaceAll("[^\\d.]", ""));
        post.put("address", loginUser.address);
        post.put("email", loginUser.email);
        post.put("installation_identifier", installationIdentifier);
        // usingTamanAddress is sent as the string "true" or "false", while agreement_to_terms
        // below is put as a Boolean.
        post.put("using_taman_address", Boolean.toString(loginUser.usingTamanAddress));
        post.put("device_os", deviceOs);
        post.put("device_model", com.alremex.mytaman.util.Util.getDeviceName());
        post.put("os_version", com.alremex.mytaman.util.Util.getOSVersion());
        // agreement_to_terms is always true, for both create_user and update_user.
        post.put("agreement_to_terms", true);
        post.put("is_initial_invited_user", loginUser.isInitialInvitedUser);
        post.put("taman_id", loginUser.tamanId);
        post.put("selected_taman_id", loginUser.selectedTamanId);

        return post;
    }

    public static Util.Response update_user_settings(LoginUser loginUser, String digestSalt) throws UnknownHostException,
            ConnectException {
        HashMap<String, Object> post = new HashMap<>(1);
        post.put("digest_hash", StringUtils.getDigestHash(digestSalt, loginUser.contactNumber, "UTF-8"));
        // Sends only do_not_show_contact_on_alarm, as a string, with the hash through the
        // multipart path and no file.
        post.put("do_not_show_contact_on_alarm",Boolean.toString(loginUser.doNotShowContactOnAlarm));
        return createOrUpdateUser("/update_user",post,null);
    }

    /**
     * Shared sender for profile writes. The file may be null, as the device-token, OS-version and
     * settings updates pass it.
     */
    private static Util.Response createOrUpdateUser(String type, HashMap<String, Object> post, File file) throws UnknownHostException, ConnectException {
        HttpURLConnection connection = Base.createMultipartPOSTConnection(type, post, file);
        return callAPI(connection);
    }

    /**
     * Shared GET for endpoints that need nothing but the hash, where type is the request path.
     */
    private static Util.Response commonParams(String type, LoginUser loginUser, String digestSalt) throws UnknownHostException, ConnectException {
        HashMap<String, Object> get = new HashMap<>(1);
        get.put("digest_hash", StringUtils.getDigestHash(digestSalt, loginUser.contactNumber, "UTF-8"));
        HttpURLConnection connection = Base.createGETConnection(type, get);
        return callAPI(connection);
    }
}
