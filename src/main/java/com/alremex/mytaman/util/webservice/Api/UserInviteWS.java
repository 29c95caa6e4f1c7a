/*
 * Posts user invitations to the server, either one contact at a time or as a list of UserInvite
 * objects converted to an array by UserInviteJSON. Both calls add a digest_hash computed from the
 * salt and the logged-in user's contact number. Both return callAPI's result for a plain POST.
 */
package com.alremex.mytaman.util.webservice.Api;

import com.alremex.mytaman.jsonparser.UserInviteJSON;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.UserInvite;
import com.alremex.mytaman.util.Util.StringUtils;
import com.alremex.mytaman.util.webservice.Base;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

import java.net.HttpURLConnection;

public class UserInviteWS extends BaseWS {
    public static Util.Response send_user_invite(LoginUser loginUser, String name, String country_code, String contactNumber, String digestSalt) throws UnknownHostException, ConnectException {
        // Name, country code and number are sent exactly as given, with none of the digit
        // stripping that the account calls in UserWS apply.
        HashMap<String, Object> post = new HashMap<>(1);
        post.put("digest_hash", StringUtils.getDigestHash(digestSalt, loginUser.contactNumber, "UTF-8"));
        post.put("name", name);
        post.put("country_code", country_code);
        post.put("contact_number", contactNumber);
        HttpURLConnection connection = Base.createPOSTConnection("/send_user_invite", post);
        return callAPI(connection);
    }

    public static Util.Response user_invite_batch_process(LoginUser loginUser, ArrayList<UserInvite> userInvites, String digestSalt) throws UnknownHostException, ConnectException {
        HashMap<String, Object> post = new HashMap<>(3);
        post.put("digest_hash", StringUtils.getDigestHash(digestSalt, loginUser.contactNumber, "UTF-8"));
        // The whole list goes into one user_invite_batch field, so every invite travels in a
        // single request.
        post.put("user_invite_batch", UserInviteJSON.parseUserInvitesToArray(userInvites));
        HttpURLConnection connection = Base.createPOSTConnection("/user_invite_batch_process", post);
        return callAPI(connection);
    }
}
