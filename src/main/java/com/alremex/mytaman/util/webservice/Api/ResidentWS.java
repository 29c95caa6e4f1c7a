/*
 * Wraps the resident endpoints: listing by GET, and create, edit and delete by POST, each sent
 * through Base and callAPI. Listing, create and edit include a digest hash from milisecond and
 * loginUser.contactNumber. Delete sends only the resident id. Create and edit read ids from the
 * resident's linked owner, and edit also from its linked user.
 */
package com.alremex.mytaman.util.webservice.Api;

import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Resident;
import com.alremex.mytaman.util.Util.StringUtils;
import com.alremex.mytaman.util.webservice.Base;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.HashMap;

public class ResidentWS extends BaseWS {

    public static Util.Response taman_residents(LoginUser loginUser, String milisecond) throws UnknownHostException, ConnectException {
        HashMap<String, Object> fields = new HashMap<>(1);
        fields.put("digest_hash", StringUtils.getDigestHash(milisecond, loginUser.contactNumber, "UTF-8"));
        return callAPI(Base.createGETConnection("/taman_residents", fields));
    }

    /**
     * resident.owner must be non-null, because its id is read directly. The resident's own id and
     * user are not sent on creation.
     */
    public static Util.Response create_resident(LoginUser loginUser, Resident resident, String milisecond) throws UnknownHostException, ConnectException {
        HashMap<String, Object> fields = new HashMap<>(3);
        fields.put("digest_hash", StringUtils.getDigestHash(milisecond, loginUser.contactNumber, "UTF-8"));
        fields.put("resident_type", resident.residentType);
        fields.put("owner_id", resident.owner.id);
        return callAPI(Base.createPOSTConnection("/create_resident", fields));
    }

    /**
     * Both resident.user and resident.owner must be non-null, because their ids are dereferenced
     * before the request is made.
     */
    public static Util.Response edit_resident(LoginUser loginUser, Resident resident, String milisecond) throws UnknownHostException, ConnectException {
        HashMap<String, Object> fields = new HashMap<>(5);
        fields.put("digest_hash", StringUtils.getDigestHash(milisecond, loginUser.contactNumber, "UTF-8"));
        fields.put("resident_id", resident.id);
        fields.put("user_id", resident.user.id);
        fields.put("owner_id", resident.owner.id);
        fields.put("resident_type", resident.residentType);
        return callAPI(Base.createPOSTConnection("/edit_resident", fields));
    }

    /**
     * Takes no LoginUser, so no digest hash is built. Only the resident id is posted.
     */
    public static Util.Response delete_resident(Resident resident) throws UnknownHostException, ConnectException {
        HashMap<String, Object> fields = new HashMap<>(1);
        fields.put("resident_id", resident.id);
        return callAPI(Base.createPOSTConnection("/delete_resident", fields));
    }
}
