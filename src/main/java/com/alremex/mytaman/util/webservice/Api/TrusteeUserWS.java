/*
 * Calls the server's trustee endpoints, which list, create and change the join state of trustee
 * links between taman users. Each call hashes the salt with the logged-in user's contact number
 * into digest_hash, builds a GET or POST connection through Base, and returns callAPI's result.
 * Removal has no endpoint of its own: remove_trustee_user sets the state to Removed and routes
 * through update_trustee_user.
 */
package com.alremex.mytaman.util.webservice.Api;

import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.TamanUser;
import com.alremex.mytaman.model.Trustee;
import com.alremex.mytaman.util.Util.StringUtils;
import com.alremex.mytaman.util.webservice.Base;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

import java.net.HttpURLConnection;

public class TrusteeUserWS extends BaseWS {
    public static Util.Response my_trustee_users(LoginUser loginUser, ArrayList<Trustee.JoinState> joinStates, String digestSalt) throws UnknownHostException, ConnectException {
        HashMap<String, Object> post = new HashMap<>(2);
        post.put("digest_hash", StringUtils.getDigestHash(digestSalt, loginUser.contactNumber, "UTF-8"));
        // status=acc_pen is sent only for the exact filter of Accepted plus Pending with none of
        // Declined, Removed or Unknown. For example, [Accepted, Pending] sends it, while
        // [Accepted] or [Accepted, Pending, Declined] sends no status at all. Duplicate entries
        // make no difference, and a null list throws NullPointerException.
        if (joinStates.contains(Trustee.JoinState.Accepted)
                && joinStates.contains(Trustee.JoinState.Pending)
                && !joinStates.contains(Trustee.JoinState.Declined)
                && !joinStates.contains(Trustee.JoinState.Removed)
                && !joinStates.contains(Trustee.JoinState.Unknown)) {
            post.put("status", "acc_pen");
        }
        HttpURLConnection connection = Base.createGETConnection("/my_trustee_users", post);
        return callAPI(connection);
    }

    public static Util.Response my_inverse_trustee_users(LoginUser loginUser, String digestSalt) throws UnknownHostException, ConnectException {
        HashMap<String, Object> post = new HashMap<>(2);
        post.put("digest_hash", StringUtils.getDigestHash(digestSalt, loginUser.contactNumber, "UTF-8"));
        HttpURLConnection connection = Base.createGETConnection("/my_inverse_trustee_users", post);
        return callAPI(connection);
    }

    public static Util.Response create_trustee_user(LoginUser loginUser, TamanUser tamanUser, String digestSalt) throws UnknownHostException, ConnectException {
        HashMap<String, Object> post = new HashMap<>(2);
        post.put("digest_hash", StringUtils.getDigestHash(digestSalt, loginUser.contactNumber, "UTF-8"));
        // The chosen TamanUser's id is sent as trustee_id.
        post.put("trustee_id", tamanUser.id);
        HttpURLConnection connection = Base.createPOSTConnection("/create_trustee_user", post);
        return callAPI(connection);
    }

    public static Util.Response update_trustee_user(LoginUser loginUser, Trustee trustee, String digestSalt) throws UnknownHostException, ConnectException {
        HashMap<String, Object> post = new HashMap<>(3);
        post.put("digest_hash", StringUtils.getDigestHash(digestSalt, loginUser.contactNumber, "UTF-8"));
        post.put("trustee_user_id", trustee.id);
        // status is sent as the enum's toString(), so a null status throws here before any
        // connection is made.
        post.put("status", trustee.status.toString());
        HttpURLConnection connection = Base.createPOSTConnection("/update_trustee_user", post);
        return callAPI(connection);
    }

    public static Util.Response remove_trustee_user(LoginUser loginUser, Trustee trustee, String digestSalt) throws UnknownHostException, ConnectException {
        // Changes the caller's Trustee before the request, so its status stays Removed even if the
        // call throws.
        trustee.status = Trustee.JoinState.Removed;
        return update_trustee_user(loginUser, trustee, digestSalt);
    }
}
