/*
 * Handles phone-number verification without a logged-in user. send_verification_number posts the
 * cleaned contact number and country code, and verify_number posts those same cleaned fields
 * together with the passcode and an installation identifier. Neither request carries a
 * digest_hash, so these calls need no LoginUser or digest key.
 */
package com.alremex.mytaman.util.webservice.Api;

import com.alremex.mytaman.model.Verification;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.webservice.Base;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.util.HashMap;

public class VerificationWS extends BaseWS {

	public static Util.Response send_verification_number(String countryCode, String contactNumber) throws UnknownHostException, ConnectException {
		HashMap<String, Object> tmpMap = new HashMap<>(2);
		// Both number fields pass through cleanContactNumber, giving the same cleaned form that
		// verify_number sends for the same inputs.
		tmpMap.put("contact_number", com.alremex.mytaman.util.Util.StringUtils.cleanContactNumber(contactNumber));
		tmpMap.put("country_code", com.alremex.mytaman.util.Util.StringUtils.cleanContactNumber(countryCode));

		HttpURLConnection conn = Base.createPOSTConnection("/send_verification_number",tmpMap);
		return callAPI(conn);
	}

	public static Util.Response verify_number(Verification verification, String installationID) throws UnknownHostException, ConnectException {
		HashMap<String, Object> tmpMap = new HashMap<>();

		// Logs the cleaned contact number under the tag verify_number before the map is filled; a
		// null verification fails here first with a NullPointerException.
		Log.d("verify_number", com.alremex.mytaman.util.Util.StringUtils.cleanContactNumber(verification.contactNumber));
		tmpMap.put("contact_number", com.alremex.mytaman.util.Util.StringUtils.cleanContactNumber(verification.contactNumber));
		tmpMap.put("country_code", com.alremex.mytaman.util.Util.StringUtils.cleanContactNumber(verification.countryCode));
		// The passcode also goes through cleanContactNumber, so it is cleaned the same way as the
		// number fields, while installationID below is sent unmodified.
		tmpMap.put("verification_number", com.alremex.mytaman.util.Util.StringUtils.cleanContactNumber(verification.passcode));
		tmpMap.put("installation_identifier",installationID );

		HttpURLConnection conn = Base.createPOSTConnection("/verify_number",tmpMap);
		return callAPI(conn);
	}
}
