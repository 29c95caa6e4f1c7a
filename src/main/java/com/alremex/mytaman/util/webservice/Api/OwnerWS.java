/*
 * Fetches the owners list over GET, signed with a digest hash from the milisecond string and the
 * logged-in user's contactNumber.
 */
package com.alremex.mytaman.util.webservice.Api;

import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.Util.StringUtils;
import com.alremex.mytaman.util.webservice.Base;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.HashMap;

public class OwnerWS extends BaseWS {
    /**
     * Sends no filter besides the digest hash.
     */
    public static Util.Response taman_owners(LoginUser loginUser, String milisecond) throws UnknownHostException, ConnectException {
        HashMap<String, Object> fields = new HashMap<>(1);
        fields.put("digest_hash", StringUtils.getDigestHash(milisecond, loginUser.contactNumber, "UTF-8"));
        return callAPI(Base.createGETConnection("/taman_owners", fields));
    }
}
