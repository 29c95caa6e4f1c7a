package com.alremex.mytaman.jsonparser;

import com.alremex.mytaman.model.UserRecommendation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UserRecommendation Json parser
 */
public class UserRecommendationJSON {

	/**
	 * Parse a JSON Object into a UserRecommendation.
	 * @param json JSON Object to be converted to a UserRecommendation Object
	 * @return UserRecommendation object
     */
	public static UserRecommendation parseUserRecommendation(JSONObject json){
		// All three keys are optional, and a missing or null key leaves the field unset. Null is
		// returned only when a present value cannot be read.
		try {
			UserRecommendation userRecommendation = new UserRecommendation();
			if(!json.isNull("id")){
				userRecommendation.id = json.getString("id");
			}
			if(!json.isNull("taman_id")){
				userRecommendation.tamanId = json.getString("taman_id");
			}
			if(!json.isNull("vendor_id")){
				userRecommendation.vendorId = json.getString("vendor_id");
			}
			return userRecommendation;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
