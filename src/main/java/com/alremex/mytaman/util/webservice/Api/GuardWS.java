package com.alremex.mytaman.util.webservice.Api;

import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.Util.StringUtils;
import com.alremex.mytaman.util.webservice.Base;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.util.HashMap;

/**
 * The only parameter is the digest hash built from deviceId and the user's contact number.
 */
public class GuardWS extends BaseWS {

    /**
     * Make a call to guard house
     *
     * @param loginUser current login user
     * @param deviceId device ID
     * @return response data
     */
    public static Util.Response call_guard(LoginUser loginUser, String deviceId) throws UnknownHostException, ConnectException {
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("digest_hash", StringUtils.getDigestHash(deviceId, loginUser.contactNumber, "UTF-8"));

        HttpURLConnection conn = Base.createGETConnection("/call_guard", params);

        return callAPI(conn);
    }

}
