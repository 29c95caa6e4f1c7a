/*
 * Wraps the committee member endpoints: listing by GET, and adding or changing a member by POST,
 * each signed with a digest hash from milisecond and loginUser.contactNumber. Members are added by
 * user id with a role string. Edits address the role record by tamanRoleID and either change the
 * role or archive it.
 */
package com.alremex.mytaman.util.webservice.Api;

import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.TamanRole;
import com.alremex.mytaman.model.TamanUser;
import com.alremex.mytaman.util.Util.StringUtils;
import com.alremex.mytaman.util.webservice.Base;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.HashMap;

public class TamanRoleWS extends BaseWS {

    /**
     * include_archived is always sent, whether true or false.
     */
    public static Util.Response taman_committee_member_list(boolean includeArchived, LoginUser loginUser, String milisecond) throws UnknownHostException, ConnectException {
        HashMap<String, Object> fields = new HashMap<>(2);
        fields.put("digest_hash", StringUtils.getDigestHash(milisecond, loginUser.contactNumber, "UTF-8"));
        fields.put("include_archived", includeArchived);
        return callAPI(Base.createGETConnection("/taman_committee_member_list", fields));
    }

    /**
     * The member is identified by the TamanUser's id, and role is sent exactly as given.
     */
    public static Util.Response create_committee_member(LoginUser loginUser, TamanUser tamanUser, String role, String milisecond) throws UnknownHostException, ConnectException {
        HashMap<String, Object> fields = new HashMap<>(2);
        fields.put("user_id", tamanUser.id);
        fields.put("role", role);
        fields.put("digest_hash", StringUtils.getDigestHash(milisecond, loginUser.contactNumber, "UTF-8"));
        return callAPI(Base.createPOSTConnection("/create_committee_member", fields));
    }

    // Changing the role to "Resident" archives the committee membership
    public static Util.Response edit_committee_member(LoginUser loginUser, TamanRole tamanRole,String changedRole, String milisecond) throws UnknownHostException, ConnectException {
        HashMap<String, Object> fields = new HashMap<>(2);
        fields.put("taman_role_id", tamanRole.tamanRoleID);
        // The comparison ignores case, so "resident" also archives. In that branch no role field
        // is sent. changedRole must be non-null, or this call throws before any request is made.
        if(changedRole.equalsIgnoreCase("Resident")) {
            fields.put("archived", true);
        }else{
            fields.put("role", changedRole);
        }
        fields.put("digest_hash", StringUtils.getDigestHash(milisecond, loginUser.contactNumber, "UTF-8"));
        return callAPI(Base.createPOSTConnection("/edit_committee_member", fields));
    }

}
