package com.alremex.mytaman.util.webservice.Api;

import com.alremex.mytaman.model.FeedbackReply;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.Util.StringUtils;
import com.alremex.mytaman.util.webservice.Base;
import com.alremex.mytaman.util.webservice.Util;

import java.io.File;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.util.HashMap;

/**
 * Feedback endpoints. Reads use GET, starting a chat uses POST, and replies are multipart so an
 * image can be attached.
 */
public class FeedbackWS extends BaseWS{


    /**
     * A count of zero or less omits last_count.
     */
    public static Util.Response my_taman_feedbacks(int lastCount, LoginUser loginUser, String deviceId) throws UnknownHostException, ConnectException {
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("digest_hash", StringUtils.getDigestHash(deviceId, loginUser.contactNumber, "UTF-8"));
        if (lastCount > 0)
            params.put("last_count", lastCount);

        HttpURLConnection conn = Base.createGETConnection("/my_taman_feedbacks", params);

        return callAPI(conn);
    }

    /**
     *
     * @param feedbackId feedback id
     * @param loginUser current login user
     * @param deviceId device ID
     * @return response data
     */
    public static Util.Response get_feedback_replies(String feedbackId, LoginUser loginUser, String deviceId) throws UnknownHostException, ConnectException {
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("digest_hash", StringUtils.getDigestHash(deviceId, loginUser.contactNumber, "UTF-8"));
        // feedbackId is put as given; null is not filtered out.
        params.put("feedback_id", feedbackId);

        HttpURLConnection conn = Base.createGETConnection("/get_feedback_replies", params);

        return callAPI(conn);
    }

    /**
     *
     * @param loginUser current login user
     * @param deviceId device ID
     * @return response data
     */
    public static Util.Response my_feedback(LoginUser loginUser, String deviceId) throws UnknownHostException, ConnectException {
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("digest_hash", StringUtils.getDigestHash(deviceId, loginUser.contactNumber, "UTF-8"));

        HttpURLConnection conn = Base.createGETConnection("/my_feedback", params);

        return callAPI(conn);
    }

    /**
     *
     * @param userId user associated to the feedback
     * @param loginUser current login user
     * @param deviceId device ID
     * @return response data
     */
    public static Util.Response find_and_initiate_chat_with_user(String userId, LoginUser loginUser, String deviceId) throws UnknownHostException, ConnectException {
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("digest_hash", StringUtils.getDigestHash(deviceId, loginUser.contactNumber, "UTF-8"));
        // userId names the user the chat is started with.
        params.put("user_id", userId);

        HttpURLConnection conn = Base.createPOSTConnection("/find_and_initiate_chat_with_user", params);

        return callAPI(conn);
    }

    /**
     *
     * @param loginUser current login user
     * @param feedbackReply feedback reply instance to create
     * @param deviceId device ID
     * @param image image associated with the reply
     * @return response data
     */
    public static Util.Response create_feedback_replies(LoginUser loginUser, FeedbackReply feedbackReply, String deviceId, File image) throws UnknownHostException, ConnectException {
        // Capacity 4 matches the four keys put below.
        HashMap<String, Object> params = new HashMap<>(4);

        params.put("digest_hash", StringUtils.getDigestHash(deviceId, loginUser.contactNumber, "UTF-8"));
        params.put("feedback_id", feedbackReply.feedbackID);
        params.put("message", feedbackReply.message);
        // The same file is also passed separately to the multipart builder.
        params.put("image", image);

        HttpURLConnection conn = Base.createMultipartPOSTConnection("/create_feedback_replies", params, image);

        return callAPI(conn);
    }
}
