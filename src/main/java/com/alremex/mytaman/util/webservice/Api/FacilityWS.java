/*
 * Builds the facility and booking requests for the logged-in user: listing facilities and facility
 * types, listing bookings through three endpoints, and creating or deleting a booking. Every
 * method follows one path: start a parameter map with the digest hash of the device ID and the
 * user's contact number, add the endpoint's own fields, open a GET connection through Base on the
 * named path, and pass it to the inherited callAPI. Optional dates and strings are left out of the
 * map rather than sent empty, so the server sees only the filters supplied.
 */
package com.alremex.mytaman.util.webservice.Api;

import com.alremex.mytaman.model.Facility;
import com.alremex.mytaman.model.FacilityBooking;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.Util.StringUtils;
import com.alremex.mytaman.util.webservice.Base;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;

public class FacilityWS extends BaseWS {

    /**
     * Get facilities
     * @param loginUser current login user
     * @param deviceId device ID
     * @return response data
     */
    public static Util.Response mytaman_facility_list(LoginUser loginUser, String deviceId) throws UnknownHostException, ConnectException {
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("digest_hash", StringUtils.getDigestHash(deviceId, loginUser.contactNumber, "UTF-8"));

        HttpURLConnection conn = Base.createGETConnection("/mytaman_facility_list", params);

        // The result is null if the request fails in any way other than an unknown host or a
        // refused connection.
        return callAPI(conn);
    }

    /**
     * Get my bookings facilities
     *
     * @param loginUser current login user
     * @param deviceId device ID
     * @param bookingEndStartDate booking end start date
     * @param bookingEndEndDate booking end end date
     * @return response data
     */
    public static Util.Response my_bookings_list(LoginUser loginUser, String deviceId, Date bookingEndStartDate, Date bookingEndEndDate) throws UnknownHostException, ConnectException {
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("digest_hash", StringUtils.getDigestHash(deviceId, loginUser.contactNumber, "UTF-8"));
        // Each bound of the booking-end range is sent only when non-null, so passing null for both
        // sends just the digest hash.
        if(bookingEndStartDate != null)
            params.put("booking_end_start", bookingEndStartDate);
        if(bookingEndEndDate != null)
            params.put("booking_end_end", bookingEndEndDate);

        HttpURLConnection conn = Base.createGETConnection("/my_bookings_list", params);

        return callAPI(conn);
    }

    /**
     * Same date filtering as my_bookings_list, narrowed to one facility; facility must not be null
     * because its id is read directly.
     */
    public static Util.Response facility_bookings_list(LoginUser loginUser, String deviceId, Facility facility, Date bookingEndStartDate, Date bookingEndEndDate) throws UnknownHostException, ConnectException {
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("digest_hash", StringUtils.getDigestHash(deviceId, loginUser.contactNumber, "UTF-8"));
        params.put("facility_id", facility.id);
        if(bookingEndStartDate != null)
            params.put("booking_end_start", bookingEndStartDate);
        if(bookingEndEndDate != null)
            params.put("booking_end_end", bookingEndEndDate);

        HttpURLConnection conn = Base.createGETConnection("/facility_bookings_list", params);

        return callAPI(conn);
    }

    /**
     * Get my booking facilities list
     * @param loginUser current login user
     * @param deviceId device ID
     * @param bookingEndStartDate booking end start date
     * @param bookingEndEndDate booking end end date
     * @return response data
     */
    public static Util.Response mytaman_bookings_list(LoginUser loginUser, String deviceId, Date bookingEndStartDate, Date bookingEndEndDate) throws UnknownHostException, ConnectException {
        // Same parameters as my_bookings_list; only the endpoint path differs.
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("digest_hash", StringUtils.getDigestHash(deviceId, loginUser.contactNumber, "UTF-8"));
        if(bookingEndStartDate != null)
            params.put("booking_end_start", bookingEndStartDate);
        if(bookingEndEndDate != null)
            params.put("booking_end_end", bookingEndEndDate);

        HttpURLConnection conn = Base.createGETConnection("/mytaman_bookings_list", params);

        return callAPI(conn);
    }

    /**
     * Unlike the dates, remarkForBooking, mFacilityTypeID and loginUser.houseId are checked with
     * equals("") and so must be non-null; an empty string leaves that field out of the request.
     */
    public static Util.Response create_booking(LoginUser loginUser, String deviceId, Facility facility, Date bookingStartDate, Date bookingEndDate, String remarkForBooking, String mFacilityTypeID) throws UnknownHostException, ConnectException {
        // Up to seven fields can be added, past the initial capacity of 2; the HashMap grows as
        // needed.
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("digest_hash", StringUtils.getDigestHash(deviceId, loginUser.contactNumber, "UTF-8"));
        params.put("facility_id", facility.id);
        if (bookingStartDate != null)
            params.put("booking_start", bookingStartDate);
        if (bookingEndDate != null)
            params.put("booking_end", bookingEndDate);
        if (!remarkForBooking.equals(""))
            params.put("remarks", remarkForBooking);
        if (!mFacilityTypeID.equals(""))
            params.put("facility_type_id", mFacilityTypeID);
        // The house ID comes from the login user, not from the method arguments.
        if (!loginUser.houseId.equals(""))
            params.put("house_id", loginUser.houseId);

        // Booking creation uses a GET connection, the same as the list calls in this class.
        HttpURLConnection conn = Base.createGETConnection("/create_booking", params);

        return callAPI(conn);
    }

    /**
     *
     * @param loginUser current login user
     * @param deviceId device ID
     * @param mFacilityBooking facility booking instance
     * @return response data
     */
    public static Util.Response delete_booking(LoginUser loginUser, String deviceId, FacilityBooking mFacilityBooking) throws UnknownHostException, ConnectException {
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("digest_hash", StringUtils.getDigestHash(deviceId, loginUser.contactNumber, "UTF-8"));
        // A null booking is tolerated: the request is still sent, carrying only the digest hash.
        if (mFacilityBooking != null)
            params.put("facility_booking_id", mFacilityBooking.id);
        HttpURLConnection conn = Base.createGETConnection("/delete_booking", params);

        return callAPI(conn);
    }

    /**
     * Takes the facility ID as a plain string rather than a Facility, and adds it without any
     * check.
     */
    public static Util.Response facility_types_list(LoginUser loginUser, String deviceId, String facilityId) throws UnknownHostException, ConnectException {
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("digest_hash", StringUtils.getDigestHash(deviceId, loginUser.contactNumber, "UTF-8"));
        params.put("facility_id", facilityId);

        HttpURLConnection conn = Base.createGETConnection("/facility_types_list", params);

        return callAPI(conn);
    }
}
