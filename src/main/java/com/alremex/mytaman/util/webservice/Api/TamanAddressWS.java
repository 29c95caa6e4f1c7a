/*
 * Wraps the taman address endpoints: single and bulk creation, listing, editing, and deleting one
 * or all addresses. Every method except the listing adds a digest hash from milisecond and
 * loginUser.contactNumber. Each method hands its field map to Base's GET or POST factory and
 * returns callAPI's result. The listing is keyed by a taman id instead of the user's digest.
 */
package com.alremex.mytaman.util.webservice.Api;

import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.TamanAddress;
import com.alremex.mytaman.util.Util.StringUtils;
import com.alremex.mytaman.util.webservice.Base;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.HashMap;

public class TamanAddressWS extends BaseWS {

    public static Util.Response create_taman_address(LoginUser loginUser, String address, String milisecond) throws UnknownHostException, ConnectException {
        HashMap<String, Object> fields = new HashMap<>(2);
        fields.put("address", address);
        fields.put("digest_hash", StringUtils.getDigestHash(milisecond, loginUser.contactNumber, "UTF-8"));
        return callAPI(Base.createPOSTConnection("/create_taman_address", fields));
    }

    /**
     * Differs from create_taman_address only by the integer loop_counter. The address and count go
     * to the plural endpoint in a single request rather than one call per address.
     */
    public static Util.Response create_taman_addresses(LoginUser loginUser, String address, int loopCounter, String milisecond) throws UnknownHostException, ConnectException {
        HashMap<String, Object> fields = new HashMap<>(2);
        fields.put("address", address);
        fields.put("loop_counter", loopCounter);
        fields.put("digest_hash", StringUtils.getDigestHash(milisecond, loginUser.contactNumber, "UTF-8"));
        return callAPI(Base.createPOSTConnection("/create_taman_addresses", fields));
    }

    /**
     * No digest hash is built and the milisecond parameter is never read. The GET request carries
     * only the taman id.
     */
    public static Util.Response taman_addresses(String tamanID, String milisecond) throws UnknownHostException, ConnectException {
        HashMap<String, Object> fields = new HashMap<>(2);
        fields.put("taman_id", tamanID);
        return callAPI(Base.createGETConnection("/taman_addresses", fields));
    }

    public static Util.Response edit_taman_address(LoginUser loginUser, TamanAddress tamanAddress, String milisecond) throws UnknownHostException, ConnectException {
        HashMap<String, Object> fields = new HashMap<>(2);
        fields.put("taman_address_id", tamanAddress.id);
        fields.put("address", tamanAddress.address);
        fields.put("digest_hash", StringUtils.getDigestHash(milisecond, loginUser.contactNumber, "UTF-8"));
        return callAPI(Base.createPOSTConnection("/edit_taman_address", fields));
    }

    /**
     * Carries no taman or address id, only the digest hash, so the request names nothing beyond
     * the signing user.
     */
    public static Util.Response delete_all_taman_addresses(LoginUser loginUser, String milisecond) throws UnknownHostException, ConnectException {
        HashMap<String, Object> fields = new HashMap<>(1);
        fields.put("digest_hash", StringUtils.getDigestHash(milisecond, loginUser.contactNumber, "UTF-8"));
        return callAPI(Base.createPOSTConnection("/delete_all_taman_addresses", fields));
    }

    /**
     * Names the address to remove by its id string, unlike the bulk delete, which sends no id.
     */
    public static Util.Response delete_one_taman_address(LoginUser loginUser, String tamanAddressID, String milisecond) throws UnknownHostException, ConnectException {
        HashMap<String, Object> fields = new HashMap<>(1);
        fields.put("digest_hash", StringUtils.getDigestHash(milisecond, loginUser.contactNumber, "UTF-8"));
        fields.put("taman_address_id", tamanAddressID);
        return callAPI(Base.createPOSTConnection("/delete_one_taman_address", fields));
    }

}
