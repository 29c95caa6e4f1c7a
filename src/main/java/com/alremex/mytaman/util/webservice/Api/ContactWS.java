package com.alremex.mytaman.util.webservice.Api;

import com.alremex.mytaman.model.Contact;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.Util.StringUtils;
import com.alremex.mytaman.util.webservice.Base;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.util.HashMap;

/**
 * Contact endpoints. Create and edit send the same five fields, and edit adds contact_id.
 */
public class ContactWS extends BaseWS {

    /**
     * Get contact list
     *
     * @param lastCount Last count number
     * @param loginUser Current login user instance
     * @param deviceId device ID
     * @return response data
     */
    public static Util.Response contact_list(int lastCount, LoginUser loginUser, String deviceId) throws UnknownHostException, ConnectException {
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("digest_hash", StringUtils.getDigestHash(deviceId, loginUser.contactNumber, "UTF-8"));
        // A count of zero or less omits last_count.
        if(lastCount > 0)
            params.put("last_count", lastCount);

        HttpURLConnection conn;
        conn = Base.createGETConnection("/contact_list", params);

        return callAPI(conn);
    }

    /**
     * Add a new contact
     *
     * @param loginUser current login user
     * @param contact Contact instance to create
     * @param deviceId device ID
     * @return response data
     */
    public static Util.Response create_contact(LoginUser loginUser, Contact contact, String deviceId) throws UnknownHostException, ConnectException {

        HashMap<String, Object> params = new HashMap<>(2);
        params.put("digest_hash", StringUtils.getDigestHash(deviceId, loginUser.contactNumber, "UTF-8"));
        // All five fields are put as they are, including null values. No empty check is made here.
        params.put("name", contact.name);
        params.put("vehicle_plate", contact.vehiclePlate);
        params.put("identification_card", contact.identificationCard);
        params.put("contact_number", contact.contactNumber);
        params.put("email", contact.email);

        HttpURLConnection conn;
        conn = Base.createPOSTConnection("/create_contact", params);

        return callAPI(conn);
    }

    /**
     * Update an existing contact
     *
     * @param loginUser current login user
     * @param contact Contact instance to update
     * @param deviceId device ID
     * @return response data
     */
    public static Util.Response edit_contact(LoginUser loginUser, Contact contact, String deviceId) throws UnknownHostException, ConnectException {

        HashMap<String, Object> params = new HashMap<>(3);
        params.put("digest_hash", StringUtils.getDigestHash(deviceId, loginUser.contactNumber, "UTF-8"));
        // contact_id identifies which contact the following fields apply to.
        params.put("contact_id", contact.id);
        params.put("name", contact.name);
        params.put("vehicle_plate", contact.vehiclePlate);
        params.put("identification_card", contact.identificationCard);
        params.put("contact_number", contact.contactNumber);
        params.put("email", contact.email);

        HttpURLConnection conn;
        conn = Base.createPOSTConnection("/edit_contact", params);

        return callAPI(conn);
    }

    /**
     * Delete an existing contact
     *
     * @param loginUser current login user
     * @param contact Contact instance to delete
     * @param deviceId device ID
     * @return response data
     */
    public static Util.Response delete_contact(LoginUser loginUser, Contact contact, String deviceId) throws UnknownHostException, ConnectException {

        HashMap<String, Object> params = new HashMap<>(3);
        params.put("digest_hash", StringUtils.getDigestHash(deviceId, loginUser.contactNumber, "UTF-8"));
        // Deletion reuses /edit_contact with archived=true and no other contact fields.
        params.put("contact_id", contact.id);
        params.put("archived", true);

        HttpURLConnection conn;
        conn = Base.createPOSTConnection("/edit_contact", params);

        return callAPI(conn);
    }
}
