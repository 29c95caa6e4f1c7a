/*
 * Builds the visit requests of the client. Each static method collects parameters in a HashMap
 * that starts with a digest_hash computed from the digest key and the user's contact number. It
 * then opens a GET or POST connection to a visit endpoint through Base and returns the inherited
 * callAPI result. The listing calls use GET with date and count filters. Creating, editing,
 * deleting and objecting to a visit, plus my_house_visits, use POST, several of them under the
 * /v2_api prefix. No state is held between calls.
 */
package com.alremex.mytaman.util.webservice.Api;

import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Visit;
import com.alremex.mytaman.util.webservice.Base;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;

public class VisitWS extends BaseWS {

	/**
	 * Start and end dates are put even when null; only last_count depends on a condition.
	 */
	public static Util.Response my_taman_visits(int lastCount, LoginUser user, Date startDate, Date endDate, String digestKey) throws UnknownHostException, ConnectException {
		HashMap<String, Object> tmpMap = new HashMap<>(2);
		tmpMap.put("digest_hash", com.alremex.mytaman.util.Util.StringUtils.getDigestHash(digestKey, user.contactNumber, "UTF-8"));
		tmpMap.put("start_date",startDate);
		tmpMap.put("end_date", endDate);
		// last_count is sent only for positive values: lastCount 0 or -1 leaves it out, lastCount
		// 10 sends last_count=10.
		if( lastCount > 0 ) {
			tmpMap.put("last_count", lastCount);
		}
	
		HttpURLConnection conn = Base.createGETConnection("/my_taman_visits",tmpMap);

		return callAPI(conn);
	}

	public static Util.Response visits_list(int lastCount, LoginUser loginUser, Date startDate, Date endDate, String digestKey) throws UnknownHostException, ConnectException {
		HashMap<String, Object> tmpMap = new HashMap<>(2);
		tmpMap.put("digest_hash", com.alremex.mytaman.util.Util.StringUtils.getDigestHash(digestKey, loginUser.contactNumber, "UTF-8"));
		// Here every filter is optional: a null startDate or endDate is left out of the map
		// instead of being put as a null value, so passing two nulls and 0 sends only digest_hash.
		if( startDate != null ) {
			tmpMap.put("start_date",startDate);
		}
		if( endDate != null ) {
			tmpMap.put("end_date", endDate);
		}
		if( lastCount > 0 ) {
			tmpMap.put("last_count", lastCount);
		}
		// The endpoint path is /my_visits_list, which differs from the method name.
		HttpURLConnection httpURLConn = Base.createGETConnection("/my_visits_list",tmpMap);

		return callAPI(httpURLConn);
	}

	/**
	 * Uses the same filter handling as my_taman_visits: both dates are always put, and last_count
	 * is put only when positive.
	 */
	public static Util.Response my_house_visits_list(int lastCount, LoginUser loginUser, Date startDate, Date endDate, String digestKey) throws UnknownHostException, ConnectException {
		HashMap<String, Object> tmpMap = new HashMap<>(2);
		tmpMap.put("digest_hash", com.alremex.mytaman.util.Util.StringUtils.getDigestHash(digestKey, loginUser.contactNumber, "UTF-8") );
		tmpMap.put("start_date",startDate);
		tmpMap.put("end_date", endDate);

		if( lastCount > 0 ) {
			tmpMap.put("last_count", lastCount);
		}
		HttpURLConnection httpURLConn = Base.createGETConnection("/my_house_visits_list",tmpMap);

		return callAPI(httpURLConn);
	}

	/**
	 * The visit is addressed by visitID under visit_id, alongside the digest hash.
	 */
	public static Util.Response show_visit(int branchID, LoginUser loginUser, String visitID, String digestKey) throws UnknownHostException, ConnectException {
		HashMap<String, Object> tmpMap = new HashMap<>(2);
		tmpMap.put("digest_hash", com.alremex.mytaman.util.Util.StringUtils.getDigestHash(digestKey, loginUser.contactNumber,"UTF-8") );
		tmpMap.put("visit_id",visitID);

		HttpURLConnection httpURLConn = Base.createGETConnection("/show_visit",tmpMap);

		return callAPI(httpURLConn);
	}

	/**
	 * Requires loginUser, visit and visit.contact to be non-null, since their fields are read
	 * while the map is built; user_id and house_address come from the LoginUser, not from the
	 * Visit.
	 */
	public static Util.Response create_visit(LoginUser loginUser, Visit visit, String digestKey) throws UnknownHostException, ConnectException {
		HashMap<String, Object> tmpMap = new HashMap<>(2);
		tmpMap.put("digest_hash", com.alremex.mytaman.util.Util.StringUtils.getDigestHash(digestKey, loginUser.contactNumber, "UTF-8") );
		tmpMap.put("user_id", loginUser.id);
		tmpMap.put("house_address", loginUser.address);
		tmpMap.put("contact_id", visit.contact.id);
		tmpMap.put("arrival_time_expected", visit.arrivalTimeExpected);
		tmpMap.put("description", visit.description);
		tmpMap.put("venue", visit.venue);
		tmpMap.put("visitor_vehicle_pax_count", visit.visitorVehiclePaxCount);

		HttpURLConnection conn = Base.createPOSTConnection("/v2_api/create_visit",tmpMap);

		return callAPI(conn);
	}

	/**
	 * Sends visit.id as visit_id plus the same visit fields as create_visit, but no user_id or
	 * house_address.
	 */
	public static Util.Response edit_visit(LoginUser loginUser, Visit visit, String digestKey) throws UnknownHostException, ConnectException {
		HashMap<String, Object> tmpMap = new HashMap<>(3);
		tmpMap.put("digest_hash", com.alremex.mytaman.util.Util.StringUtils.getDigestHash(digestKey, loginUser.contactNumber, "UTF-8") );
		tmpMap.put("visit_id", visit.id);
		tmpMap.put("contact_id",visit.contact.id);
		tmpMap.put("arrival_time_expected",visit.arrivalTimeExpected);
		tmpMap.put("description",visit.description);
		tmpMap.put("venue",visit.venue);
		tmpMap.put("visitor_vehicle_pax_count",visit.visitorVehiclePaxCount);

		HttpURLConnection conn = Base.createPOSTConnection("/v2_api/edit_visit",tmpMap);

		return callAPI(conn);
	}

	/**
	 * Deletion posts only visit_id besides the digest hash, to the path /delete_visit without the
	 * /v2_api prefix.
	 */
	public static Util.Response delete_visit(LoginUser loginUser, Visit visit, String digestKey) throws UnknownHostException, ConnectException {
		HashMap<String, Object> tmpMap = new HashMap<>(3);
		tmpMap.put("digest_hash", com.alremex.mytaman.util.Util.StringUtils.getDigestHash(digestKey,loginUser.contactNumber, "UTF-8") );
		tmpMap.put("visit_id",visit.id);

		HttpURLConnection conn = Base.createPOSTConnection("/delete_visit", tmpMap);

		return callAPI(conn);
	}

	public static Util.Response has_user_objection(LoginUser loginUser, Visit visit, String digestKey) throws UnknownHostException, ConnectException {
		HashMap<String, Object> tmpMap = new HashMap<>(3);
		tmpMap.put("digest_hash", com.alremex.mytaman.util.Util.StringUtils.getDigestHash(digestKey,loginUser.contactNumber, "UTF-8") );
		tmpMap.put("visit_id",visit.id);
		tmpMap.put("has_responded_to_has_user_objection", visit.hasRespondedToHasUserObjection);
		// The key differs from the field name: visit.hasUserObjection goes out as is_wrong_visit,
		// so both names must be kept in step when either side changes.
		tmpMap.put("is_wrong_visit", visit.hasUserObjection);
		HttpURLConnection conn = Base.createPOSTConnection("/has_user_objection",tmpMap);

		return callAPI(conn);
	}

	/**
	 * Unlike my_house_visits_list, this posts to /v2_api/my_house_visits with both dates and never
	 * sends last_count.
	 */
	public static Util.Response my_house_visits(LoginUser user, Date startDate, Date endDate, String digestKey) throws UnknownHostException,ConnectException {
		HashMap<String, Object> tmpMap = new HashMap<>(2);
		tmpMap.put("digest_hash", com.alremex.mytaman.util.Util.StringUtils.getDigestHash(digestKey, user.contactNumber, "UTF-8") );
		tmpMap.put("start_date",startDate);
		tmpMap.put("end_date", endDate);

		HttpURLConnection conn = Base.createPOSTConnection("/v2_api/my_house_visits",tmpMap);

		return callAPI(conn);
	}
}
