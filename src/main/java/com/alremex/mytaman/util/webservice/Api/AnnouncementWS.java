package com.alremex.mytaman.util.webservice.Api;

import com.alremex.mytaman.model.Announcement;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.Util.StringUtils;
import com.alremex.mytaman.util.webservice.Base;
import com.alremex.mytaman.util.webservice.Util;

import java.io.File;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;

/**
 * Static wrappers for the announcement endpoints. Every call except approve carries a digest hash
 * built from deviceId and the user's contact number. A null result means a failure other than an
 * unknown host or a refused connection.
 */
public class AnnouncementWS extends BaseWS{

    /**
     * Get announcement list
     *
     * @param maxTime max fetch on this time
     * @param lastCount last count fetch
     * @param loginUser current login user
     * @param deviceId device ID
     * @return response data
     */
    public static Util.Response announcement_list(Date maxTime, int lastCount, LoginUser loginUser, String deviceId) throws UnknownHostException, ConnectException {
        // The capacity is only a starting size; the map grows as optional keys are added.
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("digest_hash", StringUtils.getDigestHash(deviceId, loginUser.contactNumber, "UTF-8"));
        // A null maxTime leaves the filter out. This endpoint uses the key max_date, while the
        // sync call sends the same value as max_time.
        if(maxTime != null)
            params.put("max_date", maxTime);
        // A count of zero or less omits last_count.
        if(lastCount > 0)
            params.put("last_count", lastCount);

        HttpURLConnection conn;
        conn = Base.createGETConnection("/announcement_list", params);

        return callAPI(conn);
    }

    /**
     * Synchronize local announcements with the server
     *
     * @param maxTime max fetch on this time
     * @param lastCount last count fetch
     * @param lastUpdateTime last updated time
     * @param idArray JSON array containing local announcement ID
     * @param noDisplay true to send the no_display flag
     * @param loginUser current login user
     * @param deviceId device ID
     * @return response data
     */
    public static Util.Response synchronize_local_announcement(Date maxTime,
                                                               int lastCount,
                                                               Date lastUpdateTime,
                                                               String idArray,
                                                               boolean noDisplay,
                                                               LoginUser loginUser,
                                                               String deviceId)
            throws UnknownHostException, ConnectException {

        HashMap<String, Object> params = new HashMap<>(2);
        params.put("digest_hash", StringUtils.getDigestHash(deviceId, loginUser.contactNumber, "UTF-8"));
        if(lastUpdateTime != null)
            params.put("last_update_time", lastUpdateTime);
        // A null or empty idArray is not sent.
        if(idArray != null && !idArray.equals(""))
            params.put("id_array", idArray);
        if(maxTime != null)
            params.put("max_time", maxTime);
        if(lastCount > 0)
            params.put("last_count", lastCount);
        // The flag is sent only when true; false is expressed by leaving the key out.
        if(noDisplay)
            params.put("no_display", true);

        HttpURLConnection conn;
        conn = Base.createPOSTConnection("/synchronize_local_announcement", params);

        return callAPI(conn);
    }

    /**
     * Create a new announcement
     *
     * @param loginUser current login user
     * @param announcement announcement to create
     * @param deviceId device ID
     * @param image attached image
     * @param create_announcement_to_all_mytaman_groups true if send message to all taman groups
     * @return response data
     */
    public static Util.Response create_announcement(LoginUser loginUser, Announcement announcement, String deviceId, File image, boolean create_announcement_to_all_mytaman_groups) throws UnknownHostException, ConnectException {
        // Both paths receive the same multipart body; only the endpoint depends on the flag.
        String apiMethod;
        if(create_announcement_to_all_mytaman_groups)
            apiMethod = "/create_announcement_to_all_mytaman_groups";
        else
            apiMethod = "/create_announcement";

        // multipart body
        HashMap<String, Object> params = new HashMap<>(3);

        params.put("digest_hash", StringUtils.getDigestHash(deviceId, loginUser.contactNumber, "UTF-8"));

        params.put("title", announcement.title);
        params.put("sub_title", announcement.subtitle);
        // A null or empty type omits the key. Title and subtitle are always put in the map, even
        // when null.
        if (announcement.announcementType != null && !announcement.announcementType.equals("")) {
            params.put("announcement_type", announcement.announcementType);
        }

        params.put("image", image);
        params.put("disable_reply", announcement.disableReply);

        HttpURLConnection conn = Base.createMultipartPOSTConnection(apiMethod, params, image);

        return callAPI(conn);
    }

    /**
     * Update an announcement
     *
     * @param loginUser current login user
     * @param announcement announcement to update
     * @param deviceId device ID
     * @param image attached image
     * @return response data
     */
    public static Util.Response edit_announcement(LoginUser loginUser, Announcement announcement, String deviceId, File image) throws UnknownHostException, ConnectException {

        // multipart body
        HashMap<String, Object> params = new HashMap<>(3);

        params.put("digest_hash", StringUtils.getDigestHash(deviceId, loginUser.contactNumber, "UTF-8"));

        // announcement.id identifies the record. The other fields are sent as they stand on the
        // object.
        params.put("announcement_id", announcement.id);
        params.put("title", announcement.title);
        params.put("sub_title", announcement.subtitle);
        params.put("image", image);
        params.put("disable_reply", announcement.disableReply);

        HttpURLConnection conn = Base.createMultipartPOSTConnection("/edit_announcement", params, image);
        return callAPI(conn);
    }

    /**
     * Delete an announcement
     *
     * @param loginUser current login user
     * @param announcement announcement to archived
     * @param deviceId device ID
     * @return response data
     */
    public static Util.Response delete_announcement(LoginUser loginUser, Announcement announcement, String deviceId) throws UnknownHostException, ConnectException {

        HashMap<String, Object> params = new HashMap<>(3);

        params.put("digest_hash", StringUtils.getDigestHash(deviceId, loginUser.contactNumber, "UTF-8"));

        // Deletion reuses /edit_announcement and sends only the ID and archived=true.
        params.put("announcement_id", announcement.id);
        params.put("archived", true);

        HttpURLConnection conn = Base.createPOSTConnection("/edit_announcement", params);
        return callAPI(conn);
    }

    /**
     * Approve an announcement
     *
     * @param announcement Announcement instance
     * @return response data
     */
    public static Util.Response approve(Announcement announcement) throws UnknownHostException, ConnectException {
        // This request carries no digest hash, only the announcement ID.
        HashMap<String, Object> params = new HashMap<>(1);
        params.put("announcement_id", announcement.id);

        HttpURLConnection conn;
        conn = Base.createGETConnection("/approve", params);

        return callAPI(conn);
    }
}
