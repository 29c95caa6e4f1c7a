/*
 * Builds vendor rating records from server JSON. The list parser walks the array by index and
 * passes each object to the single-rating parser. That parser fills the id, text, score and
 * creation time, then uses UserJSON to build the sender from a nested "user" object.
 */
package com.alremex.mytaman.jsonparser;

import com.alremex.mytaman.model.VendorUserRating;
import com.alremex.mytaman.util.TimeZoneUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json parser for Vendor User Rating
 */
public class VendorUserRatingJSON {

    /**
     * Stops at the first element that is not a JSON object and returns the ratings gathered so
     * far; failed ratings appear as null.
     */
    public static ArrayList<VendorUserRating> parseVendorUserRatingList(JSONArray vendorUserRatingJSONList){
        int arraySize = vendorUserRatingJSONList.length();
        ArrayList<VendorUserRating> vendorUserRatingArrayList = new ArrayList<>(arraySize);
        try {
            for(int i = 0; i < arraySize; i++){
                VendorUserRating vendorUserRating = VendorUserRatingJSON.parseVendorUserRating(vendorUserRatingJSONList.getJSONObject(i));
                vendorUserRatingArrayList.add(i, vendorUserRating);
            }
        } catch(JSONException e){
            e.printStackTrace();
        }
        return vendorUserRatingArrayList;
    }

    public static VendorUserRating parseVendorUserRating(JSONObject vendorUserRatingJSON){
        VendorUserRating vendorUserRating = new VendorUserRating();
        try {
            // The id is required; without it the whole rating is discarded and null is returned.
            vendorUserRating.id = vendorUserRatingJSON.getString("id");
            // A missing description becomes an empty string.
            vendorUserRating.description = vendorUserRatingJSON.isNull("description") ? "" : vendorUserRatingJSON.getString("description");
            // A missing score becomes 0.
            vendorUserRating.score = vendorUserRatingJSON.isNull("score") ? 0 : vendorUserRatingJSON.getInt("score");
            if(!vendorUserRatingJSON.isNull("created_at")){
                // Converts the UTC timestamp to local time; it is left unset when absent.
                vendorUserRating.createdAt = TimeZoneUtil.parseLocalTimeFromUTCString(vendorUserRatingJSON.getString("created_at"));
            }
            if(!vendorUserRatingJSON.isNull("user")){
                // The sender comes from the nested user object through parseTamanUser, wrapped as
                // a rating sender.
                vendorUserRating.sender = UserJSON.parseVendorUserRatingSender(vendorUserRatingJSON.getJSONObject("user"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return vendorUserRating;
    }

}
