/*
 * Wraps the taman join request endpoints: listing requests by GET, and sending and deciding on a
 * request by POST. Each call signs the request with a digest hash from milisecond and
 * loginUser.contactNumber, adds one or two identifying fields, and returns callAPI's result.
 */
package com.alremex.mytaman.util.webservice.Api;

import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.util.Util.StringUtils;
import com.alremex.mytaman.util.webservice.Base;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.HashMap;

public class TamanRequestWS extends BaseWS {

    /**
     * pendingOnly is a boxed Boolean stored as-is, so a null argument is put into the map as a
     * null value.
     */
    public static Util.Response taman_requests_list(LoginUser loginUser, Boolean pendingOnly, String milisecond) throws UnknownHostException, ConnectException {
        HashMap<String, Object> fields = new HashMap<>(2);
        fields.put("digest_hash", StringUtils.getDigestHash(milisecond, loginUser.contactNumber, "UTF-8"));
        fields.put("pending_only", pendingOnly);
        return callAPI(Base.createGETConnection("/taman_requests_list", fields));
    }

    public static Util.Response send_taman_request(LoginUser loginUser, Taman taman, String milisecond) throws UnknownHostException, ConnectException {
        HashMap<String, Object> fields = new HashMap<>(2);
        fields.put("digest_hash", StringUtils.getDigestHash(milisecond, loginUser.contactNumber, "UTF-8"));
        fields.put("taman_id", taman.id);
        return callAPI(Base.createPOSTConnection("/send_taman_request", fields));
    }

    /**
     * status is passed through unchecked, so approvals and any other decision share this one
     * endpoint. Note that milisecond comes before status in the parameter order.
     */
    public static Util.Response approve_taman_request(LoginUser loginUser, String tamanRequestID,String milisecond,String status) throws UnknownHostException, ConnectException {
        HashMap<String, Object> fields = new HashMap<>(2);
        fields.put("digest_hash", StringUtils.getDigestHash(milisecond, loginUser.contactNumber, "UTF-8"));
        fields.put("taman_request_id", tamanRequestID);
        fields.put("status", status);
        return callAPI(Base.createPOSTConnection("/approve_taman_request", fields));
    }
}
