/*
 * Submits a user's vendor recommendation as one multipart POST built by
 * Base.createMultipartPOSTConnection_Recommendation, which takes the vendor image and the cover
 * image as two separate arguments. The vendor's text fields and the caller's digest_hash travel in
 * the same parameter map.
 */
package com.alremex.mytaman.util.webservice.Api;

import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.Vendor;
import com.alremex.mytaman.util.Util.StringUtils;
import com.alremex.mytaman.util.webservice.Base;
import com.alremex.mytaman.util.webservice.Util;

import java.io.File;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.HashMap;

import java.net.HttpURLConnection;

public class UserRecommendationWS extends BaseWS {
    public static Util.Response create_user_recommendation(LoginUser loginUser, Vendor vendor, String digestSalt, File vendorImageFile, File vendorCoverImageFile) throws UnknownHostException, ConnectException {
        HashMap<String, Object> post = new HashMap<>(3);
        post.put("digest_hash", StringUtils.getDigestHash(digestSalt, loginUser.contactNumber, "UTF-8"));
        post.put("vendor_name", vendor.name);
        post.put("vendor_country_code", vendor.countryCode);
        post.put("vendor_contact_number", vendor.contactNumber);
        // Both files are put in the map even when null, and they are also passed to the builder
        // below.
        post.put("vendor_image", vendorImageFile);
        post.put("vendor_cover_image", vendorCoverImageFile);
        post.put("vendor_description", vendor.description);
        // The Vendor's serviceOffered field is sent under the key vendor_service_offer.
        post.put("vendor_service_offer", vendor.serviceOffered);
        HttpURLConnection connection = Base.createMultipartPOSTConnection_Recommendation("/create_user_recommendation", post, vendorImageFile, vendorCoverImageFile);
        return callAPI(connection);
    }
}
