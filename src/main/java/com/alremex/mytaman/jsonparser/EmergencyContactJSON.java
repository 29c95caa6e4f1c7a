/*
 * Converts server JSON into EmergencyContact models. All four keys are required, so a missing or
 * null one makes that contact null.
 */
package com.alremex.mytaman.jsonparser;

import com.alremex.mytaman.model.EmergencyContact;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmergencyContactJSON {
    /**
     * Stops at the first element that is not an object. Elements whose fields fail to parse end up
     * as null entries.
     */
    public static ArrayList<EmergencyContact> parseEmergencyContactList(JSONArray jsonArray) {
        int length = jsonArray.length();
        ArrayList<EmergencyContact> emergencyContacts = new ArrayList<EmergencyContact>(length);
        for(int i = 0; i < length; i++) {
            try {
                emergencyContacts.add(i, parseEmergencyContact(jsonArray.getJSONObject(i)));
            }
            catch(JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return emergencyContacts;
    }

    private static EmergencyContact parseEmergencyContact(JSONObject object) {
        EmergencyContact contact=new EmergencyContact();
        try{
            // These fields have no isNull guards. The first missing key throws, and the method
            // returns null, discarding the fields already set.
            contact.id = object.getString("id");
            contact.tammanId = object.getString("taman_id");
            contact.name = object.getString("name");
            contact.contactNumber = object.getString("contact_number");
            return contact;
        }
        catch (JSONException jsonE){
            jsonE.printStackTrace();
        }
        return null;
    }
}
