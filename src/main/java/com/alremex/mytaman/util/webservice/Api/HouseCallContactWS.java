/*
 * Builds request parameters for the house call contact endpoints and passes each map to a GET or
 * POST connection from Base, returning the result of the inherited callAPI. Every method signs its
 * request with a digest hash built from the caller's milisecond string and the logged-in user's
 * contactNumber. The class keeps no state between calls. Listing uses GET and create, edit and
 * delete use POST. UnknownHostException and ConnectException are declared rather than caught, so
 * network failures reach the caller.
 */
package com.alremex.mytaman.util.webservice.Api;

import com.alremex.mytaman.model.HouseCallContact;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.Util.StringUtils;
import com.alremex.mytaman.util.webservice.Base;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.HashMap;

public class HouseCallContactWS extends BaseWS {

    public HouseCallContactWS() {
    }

    /**
     * The contactNumber argument is sent as house_address. The digest is still computed from
     * loginUser.contactNumber, not from this argument.
     */
    public static Util.Response house_call_contact_list(LoginUser loginUser, String contactNumber, String milisecond) throws UnknownHostException, ConnectException {
        HashMap<String, Object> fields = new HashMap<>(3);
        fields.put("digest_hash", StringUtils.getDigestHash(milisecond, loginUser.contactNumber, "UTF-8"));
        fields.put("house_address", contactNumber);
        return callAPI(Base.createGETConnection("/house_call_contact_list", fields));
    }

    /**
     * Sends only the digest hash. No house or taman identifier is passed with this request.
     */
    public static Util.Response taman_house_and_house_call_contact_list(LoginUser loginUser, String milisecond) throws UnknownHostException, ConnectException {
        HashMap<String, Object> fields = new HashMap<>(3);
        fields.put("digest_hash", StringUtils.getDigestHash(milisecond, loginUser.contactNumber, "UTF-8"));
        return callAPI(Base.createGETConnection("/taman_house_and_house_call_contact_list", fields));
    }

    /**
     * The house is taken from loginUser.houseId rather than from houseCallContact, so a new
     * contact is always filed under the logged-in user's house. The number field carries
     * fullContactNumber.
     */
    public static Util.Response new_house_call_contact(LoginUser loginUser, HouseCallContact houseCallContact, String milisecond) throws UnknownHostException, ConnectException {
        HashMap<String, Object> fields = new HashMap<>(3);
        fields.put("digest_hash", StringUtils.getDigestHash(milisecond, loginUser.contactNumber, "UTF-8"));
        fields.put("house_id", loginUser.houseId);
        fields.put("name", houseCallContact.name);
        fields.put("number", houseCallContact.fullContactNumber);
        fields.put("call_priority", houseCallContact.callPriority);
        return callAPI(Base.createPOSTConnection("/new_house_call_contact", fields));
    }

    /**
     * Identifies the contact by houseCallContact.id and resends its name, full number and call
     * priority. house_id is not sent, so an edit cannot move a contact to another house.
     */
    public static Util.Response edit_house_call_contact(LoginUser loginUser, HouseCallContact houseCallContact, String milisecond) throws UnknownHostException, ConnectException {
        HashMap<String, Object> fields = new HashMap<>(3);
        fields.put("digest_hash", StringUtils.getDigestHash(milisecond, loginUser.contactNumber, "UTF-8"));
        fields.put("house_call_contact_id", houseCallContact.id);
        fields.put("name", houseCallContact.name);
        fields.put("number", houseCallContact.fullContactNumber);
        fields.put("call_priority", houseCallContact.callPriority);
        return callAPI(Base.createPOSTConnection("/edit_house_call_contact", fields));
    }

    /**
     * Only the contact id is sent alongside the digest. The other fields of houseCallContact are
     * not read.
     */
    public static Util.Response delete_house_call_contact(LoginUser loginUser, HouseCallContact houseCallContact, String milisecond) throws UnknownHostException, ConnectException {
        HashMap<String, Object> fields = new HashMap<>(3);
        fields.put("digest_hash", StringUtils.getDigestHash(milisecond, loginUser.contactNumber, "UTF-8"));
        fields.put("house_call_contact_id", houseCallContact.id);
        return callAPI(Base.createPOSTConnection("/delete_house_call_contact", fields));
    }
}
