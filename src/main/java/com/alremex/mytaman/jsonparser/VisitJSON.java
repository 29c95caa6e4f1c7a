/*
 * Converts server JSON into Visit model objects: parseVisitList walks a JSONArray and hands each
 * element to parseVisit, which copies each optional key into a fresh Visit. Nested "contact" and
 * "user" objects are delegated to ContactJSON and UserJSON, and the three time strings are passed
 * to TimeZoneUtil. Errors are printed rather than thrown, so callers receive a partial list or a
 * null Visit instead of an exception.
 */
package com.alremex.mytaman.jsonparser;

import com.alremex.mytaman.model.Visit;
import com.alremex.mytaman.util.TimeZoneUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for JSON payload containing Visit data object
 */
public class VisitJSON {

    /**
     * Main method for parsing JSON object containing a list of Visit
     */
    public static ArrayList<Visit> parseVisitList(JSONArray visitListJSON) {
        int visitCount = visitListJSON.length();
        // Capacity is preset to the array length; index x always equals the list's current size,
        // so add(x, visit) simply appends.
        ArrayList<Visit> visitList = new ArrayList<Visit>(visitCount);
        try {
            for (int x = 0; x < visitCount; x++) {
                JSONObject visitJSON = visitListJSON.getJSONObject(x);
                // parseVisit returns null when its JSON is malformed, and that null is stored in
                // the list as is.
                Visit visit = parseVisit(visitJSON);
                visitList.add( x , visit );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return visitList;
    }
    
    /**
     * Main method for parsing JSON object containing a Visit
     */
    public static Visit parseVisit(JSONObject visitJSON) {
        Visit visit = new Visit();
        try {            
            // isNull is true both for a missing key and for an explicit JSON null, so absent
            // fields keep the Visit defaults.
            if (!visitJSON.isNull("id")) {
                visit.id = visitJSON.getString("id");
            }
            if (!visitJSON.isNull("contact")) {
                JSONObject contactJSON = visitJSON.getJSONObject("contact");
                visit.contact = ContactJSON.parseContact(contactJSON);
            }
            if (!visitJSON.isNull("user")) {
                JSONObject tamanUserJSON = visitJSON.getJSONObject("user"); 
                visit.creator = UserJSON.parseTamanUser(tamanUserJSON);
            }
            if (!visitJSON.isNull("arrival_time_expected")) {
                String arrivalTimeExpected = visitJSON.getString("arrival_time_expected");
                visit.arrivalTimeExpected = TimeZoneUtil.parseLocalTimeFromUTCString(arrivalTimeExpected);
            }
            if (!visitJSON.isNull("arrival_time_actual")) {
                String arrivalTimeActual = visitJSON.getString("arrival_time_actual");
                visit.arrivalTimeActual = TimeZoneUtil.parseLocalTimeFromUTCString(arrivalTimeActual);
            }
            if (!visitJSON.isNull("departure_time")) {
                String departureTime = visitJSON.getString("departure_time");
                visit.departureTime = TimeZoneUtil.parseLocalTimeFromUTCString(departureTime);
            }
            if (!visitJSON.isNull("status")) {
                // The inner catch keeps an unrecognised status from aborting the parse: valueOf
                // needs the exact enum constant name, case included, and on a mismatch status
                // stays unset while later fields are still read.
                try {
                    visit.status = Visit.VisitStatus.valueOf( visitJSON.getString("status") ); // convert string to enum
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            if (!visitJSON.isNull("venue")) {
                visit.venue = visitJSON.getString("venue");
            }
            if (!visitJSON.isNull("description")) {
                visit.description = visitJSON.getString("description");
            }
            if (!visitJSON.isNull("remarks")) {
                visit.remarks = visitJSON.getString("remarks");
            }
            if (!visitJSON.isNull("visitor_name")) {
                visit.visitorName = visitJSON.getString("visitor_name");
            }
            if (!visitJSON.isNull("visitor_vehicle_plate")) {
                visit.visitorVehiclePlate = visitJSON.getString("visitor_vehicle_plate");
            }
            // The passenger count is kept as text, not converted to a number.
            if (!visitJSON.isNull("visitor_vehicle_pax_count")) {
                visit.visitorVehiclePaxCount = visitJSON.getString("visitor_vehicle_pax_count");
            }
            if (!visitJSON.isNull("visitor_identification_card")) {
                visit.visitorIdentificationCard = visitJSON.getString("visitor_identification_card");
            }
            if (!visitJSON.isNull("visitor_contact_number")) {
                visit.visitorContactNumber = visitJSON.getString("visitor_contact_number");
            }
            if (!visitJSON.isNull("user_name")) {
                visit.userName = visitJSON.getString("user_name");
            }
            if (!visitJSON.isNull("house_address")) {
                visit.houseAddress = visitJSON.getString("house_address");
            }
            // Missing or null flags are set to false explicitly rather than left to the field
            // default.
            if (!visitJSON.isNull("has_user_objection")) {
                visit.hasUserObjection = visitJSON.getBoolean("has_user_objection");
            } else {
                visit.hasUserObjection = false;
            }
            if (!visitJSON.isNull("has_responded_to_has_user_objection")) {
                visit.hasRespondedToHasUserObjection = visitJSON.getBoolean("has_responded_to_has_user_objection");
            } else {
                visit.hasRespondedToHasUserObjection = false;
            }
            if (!visitJSON.isNull("prebook_qr_direct_link")) {
                visit.prebookQRDirectLink = visitJSON.getString("prebook_qr_direct_link");
            }

            return visit;
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return null;
    }
     
}
