/*
 * Converts server JSON into Facility and FacilityBooking models. Each booking embeds a facility
 * parsed by the same parseFacility and a user parsed by UserJSON.parseTamanUser. Both list parsers
 * stop at the first element that is not an object. A field error inside an element makes that
 * element null.
 */
package com.alremex.mytaman.jsonparser;

import com.alremex.mytaman.model.Facility;
import com.alremex.mytaman.model.FacilityBooking;
import com.alremex.mytaman.util.TimeZoneUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacilityJSON {
	/**
	 * Returns the facilities parsed before the first element that is not a JSON object.
	 */
	public static ArrayList<Facility> parseFacilityList(JSONArray jsonArray) {
	    int length = jsonArray.length();
	    ArrayList<Facility> facilities = new ArrayList<Facility>(length);
	    for(int i = 0; i < length; i++) {
	        try {
                facilities.add(i, parseFacility(jsonArray.getJSONObject(i)));
	        }
            catch(JSONException e) {
	            e.printStackTrace();
	            break;
	        }
	    }
	    return facilities;
	}

	/**
	 * Private, and shared by parseFacilityList and parseFacilityBooking, so both read facility
	 * JSON the same way.
	 */
	private static Facility parseFacility(JSONObject object) {
		Facility facility=new Facility();
		try{
            if(object.isNull("id")==false){
                facility.id=object.getString("id");
            }
			if(object.isNull("name")==false){
			    facility.name=object.getString("name");
			}
			// Read from the camelCase key maxBookingDuration, unlike the snake_case keys around
			// it.
			if(object.isNull("maxBookingDuration")==false){
			    facility.maxBookingDuration=object.getInt("maxBookingDuration");
			}
			if(object.isNull("booking_interval")==false){
			    facility.bookingInterval=object.getInt("booking_interval");
			}
            if(object.isNull("opening_hours")==false){
                // Opening and closing hours go through the same UTC-to-local conversion as the
                // booking timestamps.
                facility.openingHours=TimeZoneUtil.parseLocalTimeFromUTCString(object.getString("opening_hours"));
            }
            if(object.isNull("closing_hours")==false){
                facility.closingHours=TimeZoneUtil.parseLocalTimeFromUTCString(object.getString("closing_hours"));
            }
            // Unlike the fields above, these three get explicit defaults when missing or null: a
            // booking count of 1, an advance day of 1, and facility type disabled.
            if(object.isNull("maximum_active_booking_count")==false){
                facility.maxActiveBookingCount=object.getInt("maximum_active_booking_count");
            }
            else{
                facility.maxActiveBookingCount=1;
            }
            if(object.isNull("maximum_booking_advance_day")==false){
                facility.maxBookingAdvanceDay=object.getInt("maximum_booking_advance_day");
            }
            else{
                facility.maxBookingAdvanceDay=1;
            }
            if(object.isNull("enable_facility_type")==false){
                facility.enableFacilityType=object.getBoolean("enable_facility_type");
            }
            else{
                facility.enableFacilityType=false;
            }
			return facility;
		}
		catch (JSONException jsonE){
            jsonE.printStackTrace();
        }
		return null;
	}

    /**
     * Same stop-at-first-non-object behaviour as parseFacilityList.
     */
    public static ArrayList<FacilityBooking> parseFacilityBookingList(JSONArray jsonArray) {
        int length = jsonArray.length();
        ArrayList<FacilityBooking> facilityBookings = new ArrayList<FacilityBooking>(length);
        for(int i = 0; i < length; i++) {
            try {
                facilityBookings.add(i, parseFacilityBooking(jsonArray.getJSONObject(i)));
            }
            catch(JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return facilityBookings;
    }

    public static FacilityBooking parseFacilityBooking(JSONObject object) {
        FacilityBooking facilityBooking=new FacilityBooking();
        try{
			if(object.isNull("id")==false){
                facilityBooking.id=object.getString("id");
            }
			// If the nested facility fails to parse, facility becomes null but the booking is
			// still returned.
			if(object.isNull("facility")==false){
			    facilityBooking.facility=parseFacility(object.getJSONObject("facility"));
			}
			if(object.isNull("user")==false){
			    // The booking user is parsed as a taman user, not with the announcement or
			    // feedback sender parsers.
			    facilityBooking.tamanUser= UserJSON.parseTamanUser(object.getJSONObject("user"));
			}
			if(object.isNull("house_id")==false){
			    facilityBooking.houseId=object.getString("house_id");
			}
			if(object.isNull("booking_start")==false){
                facilityBooking.bookingStart= TimeZoneUtil.parseLocalTimeFromUTCString(object.getString("booking_start"));
            }
            if(object.isNull("booking_end")==false){
                facilityBooking.bookingEnd= TimeZoneUtil.parseLocalTimeFromUTCString(object.getString("booking_end"));
            }
			if(object.isNull("remarks")==false){
			    facilityBooking.remarks=object.getString("remarks");
			}
			return facilityBooking;
		}
		catch (JSONException jsonE){
			jsonE.printStackTrace();
		}
		return null;
    }
}
