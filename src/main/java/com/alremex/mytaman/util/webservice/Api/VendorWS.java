/*
 * Builds and sends the vendor web-service requests. Each static method puts its arguments into a
 * HashMap under the parameter names the server expects, and adds a digest_hash made from the
 * caller's digest key and the logged-in user's contact number. It then asks Base for a GET or POST
 * connection on a fixed path and returns whatever callAPI makes of that connection. No state is
 * kept between calls, and each call opens its own connection, so methods can be called in any
 * order. The nested UserRating class groups the rating calls, which follow the same pattern.
 */
package com.alremex.mytaman.util.webservice.Api;

import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Vendor;
import com.alremex.mytaman.model.VendorRequest;
import com.alremex.mytaman.util.webservice.Base;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.util.HashMap;

public class VendorWS extends BaseWS {

	/**
	 * The is_last_count Boolean is sent as last_count. Because loginUser.contactNumber is read
	 * here, a null loginUser throws NullPointerException before any connection is made; the same
	 * holds for every method below.
	 */
	public static Util.Response vendors_list(Boolean is_last_count, LoginUser loginUser, String digestKey) throws UnknownHostException, ConnectException {
		HashMap<String, Object> tmpMap = new HashMap<>(2);
		tmpMap.put("last_count", is_last_count);
		// The hash takes the digest key and the contact number, with "UTF-8" passed as the charset
		// name. This same line recurs in every method, so a change to how the hash is built
		// belongs in each of them.
		tmpMap.put("digest_hash", com.alremex.mytaman.util.Util.StringUtils.getDigestHash(digestKey, loginUser.contactNumber, "UTF-8"));

		// The method name and path match here, and createGETConnection receives the full parameter
		// map. The returned Util.Response comes straight from callAPI, without any checks in this
		// class.
		HttpURLConnection conn = Base.createGETConnection("/vendors_list",tmpMap);

		return callAPI(conn);
	}
	
	/**
	 * vendor.id is dereferenced, so vendor must be non-null, unlike vendor_event_list, which
	 * accepts null.
	 */
	public static Util.Response vendor_schedule(Vendor vendor, LoginUser loginUser, String digestKey) throws UnknownHostException, ConnectException {
		HashMap<String, Object> tmpMap = new HashMap<>(2);
		tmpMap.put("vendor_id",vendor.id);
		tmpMap.put("digest_hash", com.alremex.mytaman.util.Util.StringUtils.getDigestHash(digestKey,loginUser.contactNumber, "UTF-8"));

		HttpURLConnection httpURLConn = Base.createGETConnection("/vendor_schedule",tmpMap);
		return callAPI(httpURLConn);
	}

	/**
	 * Same request shape as vendor_schedule: vendor_id plus digest_hash, sent by GET to a
	 * different path.
	 */
	public static Util.Response show_vendor_info(Vendor vendor, LoginUser loginUser, String digestKey) throws UnknownHostException, ConnectException {
		HashMap<String, Object> tmpMap = new HashMap<>(2);
		tmpMap.put("vendor_id",vendor.id);
		tmpMap.put("digest_hash", com.alremex.mytaman.util.Util.StringUtils.getDigestHash(digestKey,loginUser.contactNumber, "UTF-8"));

		HttpURLConnection conn = Base.createGETConnection("/show_vendor_info",tmpMap);

		return callAPI(conn);
	}

	/**
	 * The vendor's id scopes the request list; the order of puts into the map has no effect on the
	 * request.
	 */
	public static Util.Response vendor_requests_list(Vendor vendor, LoginUser loginUser, String digestKey) throws UnknownHostException, ConnectException {
		
		HashMap<String, Object> tmpMap = new HashMap<>(2);
		tmpMap.put("digest_hash", com.alremex.mytaman.util.Util.StringUtils.getDigestHash(digestKey, loginUser.contactNumber, "UTF-8") );
		tmpMap.put("vendor_id", vendor.id);
		HttpURLConnection conn = Base.createGETConnection("/vendor_requests_list",tmpMap);
		
		return callAPI(conn);		
	}
	
	/**
	 * Sent by POST rather than GET. All three VendorRequest fields are put as they are, including
	 * any null values.
	 */
	public static Util.Response create_vendor_request(VendorRequest vendorRequest, LoginUser loginUser, String digestKey) throws UnknownHostException, ConnectException {
		
		HashMap<String, Object> tmpMap = new HashMap<>(2);
	
		tmpMap.put("vendor_id", vendorRequest.vendorID);
		tmpMap.put("request_date", vendorRequest.requestDate);
		tmpMap.put("description", vendorRequest.description);
		tmpMap.put("digest_hash", com.alremex.mytaman.util.Util.StringUtils.getDigestHash(digestKey, loginUser.contactNumber, "UTF-8"));
	
		HttpURLConnection conn = Base.createPOSTConnection("/create_vendor_request",tmpMap);
		
		return callAPI(conn);
	}
	
	public static Util.Response vendor_event_list(Vendor vendor, LoginUser loginUser, String digestKey) throws UnknownHostException, ConnectException {
		HashMap<String, Object> tmpMap = new HashMap<>(2);
		tmpMap.put("digest_hash", com.alremex.mytaman.util.Util.StringUtils.getDigestHash(digestKey, loginUser.contactNumber, "UTF-8") );
		// A null vendor is allowed: vendor_id is then left out, and the request carries the digest
		// hash alone.
		if( vendor != null ) {
			tmpMap.put("vendor_id", vendor.id);
		}
		HttpURLConnection conn = Base.createGETConnection("/vendor_event_list",tmpMap);
		
		return callAPI(conn);
	}

	public static Util.Response user_membership(Vendor vendor, LoginUser loginUser, String digestKey) throws UnknownHostException, ConnectException {
	
		HashMap<String, Object> tmpMap = new HashMap<>(2);
		tmpMap.put("digest_hash", com.alremex.mytaman.util.Util.StringUtils.getDigestHash( digestKey, loginUser.contactNumber, "UTF-8") );
		tmpMap.put("vendor_id", vendor.id);
		HttpURLConnection conn = Base.createGETConnection("/user_membership",tmpMap);
		
		return callAPI(conn);
	}
	
	/**
	 * user_id comes from loginUser.id, and the membership details come from the Vendor.Membership
	 * argument. The POST goes to "/create_membership_api", a path that differs from the method
	 * name.
	 */
	public static Util.Response create_membership(Vendor vendor, Vendor.Membership membership, LoginUser loginUser, String digestKey) throws UnknownHostException, ConnectException {
		
		HashMap<String, Object> tmpMap = new HashMap<>(2);
		tmpMap.put("digest_hash", com.alremex.mytaman.util.Util.StringUtils.getDigestHash(digestKey, loginUser.contactNumber, "UTF-8") );
		tmpMap.put("user_id", loginUser.id);
		tmpMap.put("vendor_id", vendor.id);
		tmpMap.put("gender", membership.gender);
		tmpMap.put("age_group", membership.ageGroup);
		tmpMap.put("ic_number", membership.icNumber);
		
		HttpURLConnection conn = Base.createPOSTConnection("/create_membership_api",tmpMap);
		return callAPI(conn);
	}

	public static Util.Response mytaman_user_recommendation_lists(String vendorName, String vendorCountryCode, String vendorContactNumber, LoginUser loginUser, String digestKey) throws UnknownHostException, ConnectException {
		
		// The map holds only digest_hash; none of the vendor arguments are added to it.
		HashMap<String, Object> tmpMap = new HashMap<>(2);
		tmpMap.put("digest_hash", com.alremex.mytaman.util.Util.StringUtils.getDigestHash(digestKey, loginUser.contactNumber, "UTF-8") );

		HttpURLConnection conn = Base.createGETConnection("/mytaman_user_recommendation_lists",tmpMap);
		
		return callAPI(conn);
	}

	/**
	 * The three vendor details are sent by GET under vendor_name, vendor_country_code and
	 * vendor_contact_number.
	 */
	public static Util.Response create_user_recommendation(String vendorName, String vendorCountryCode, String vendorContactNumber, LoginUser loginUser, String digestKey) throws UnknownHostException, ConnectException {
		HashMap<String, Object> tmpMap = new HashMap<>(2);
		tmpMap.put("digest_hash", com.alremex.mytaman.util.Util.StringUtils.getDigestHash(digestKey, loginUser.contactNumber, "UTF-8") );
		tmpMap.put("vendor_name", vendorName);
		tmpMap.put("vendor_country_code", vendorCountryCode);
		tmpMap.put("vendor_contact_number",vendorContactNumber);
		HttpURLConnection conn = Base.createGETConnection("/create_user_recommendation",tmpMap);
		
		return callAPI(conn);
	}

	public static Util.Response delete_user_recommendation(String vendorID, String userRecommendationID, LoginUser loginUser, String digestKey) throws UnknownHostException, ConnectException {
		
		// The recommendation is chosen by user_recommendation_id alone; vendorID is not put into
		// the map.
		HashMap<String, Object> tmpMap = new HashMap<>(2);
		tmpMap.put("digest_hash", com.alremex.mytaman.util.Util.StringUtils.getDigestHash(digestKey,loginUser.contactNumber, "UTF-8") );
		tmpMap.put("user_recommendation_id", userRecommendationID);
		
		HttpURLConnection conn = Base.createGETConnection("/delete_user_recommendation",tmpMap);

		return callAPI(conn);
	}

	/**
	 * Static nested holder for rating calls. It reaches callAPI through the enclosing class, so it
	 * needs no instance.
	 */
	public static class UserRating {
		public static Util.Response vendor_rating_list(Vendor vendor, LoginUser loginUser, String digestKey) throws UnknownHostException, ConnectException {
		
			HashMap<String, Object> tmpMap = new HashMap<>(2);
			tmpMap.put("vendor_id", vendor.id);
			tmpMap.put("digest_hash", com.alremex.mytaman.util.Util.StringUtils.getDigestHash(digestKey, loginUser.contactNumber,  "UTF-8") );
			HttpURLConnection conn = Base.createGETConnection("/vendor_rating_list",tmpMap);
		
			return callAPI(conn);
		}
		
		public static Util.Response create_vendor_rating(Vendor vendor, int score, String description, LoginUser loginUser, String digestKey) throws UnknownHostException, ConnectException {
			
			HashMap<String, Object> tmpMap = new HashMap<>(2);
			tmpMap.put("digest_hash", com.alremex.mytaman.util.Util.StringUtils.getDigestHash(digestKey, loginUser.contactNumber, "UTF-8") );
			tmpMap.put("vendor_id", vendor.id);
			// The int score is autoboxed to an Integer when put into the map. No range check is
			// done here, so any int, even a negative one, is sent as is.
			tmpMap.put("score", score);
			tmpMap.put("description",description);
			
			// The rating is created with a GET connection, and its description is passed in the
			// same map as the other parameters.
			HttpURLConnection conn = Base.createGETConnection("/create_vendor_rating",tmpMap);
			return callAPI(conn);
		}
	}
}
