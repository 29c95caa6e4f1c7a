/*
 * Converts server JSON into Contact models. The list parser stops at the first element that is not
 * an object, and parseContact copies each present, non-null key. A JSONException while reading a
 * field makes parseContact return null.
 */
package com.alremex.mytaman.jsonparser;

import com.alremex.mytaman.model.Contact;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactJSON {
    /**
     * Stops at the first element that is not a JSON object and returns the contacts parsed before
     * it.
     */
    public static ArrayList<Contact> parseContactList(JSONArray jsonArray) {
        int length = jsonArray.length();
        ArrayList<Contact> contacts = new ArrayList<Contact>(length);
        for(int i = 0; i < length; i++) {
            try {
                contacts.add(i, parseContact(jsonArray.getJSONObject(i)));
            }
            catch(JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return contacts;
    }

    /**
     * A JSON null or missing key leaves that field at the Contact default.
     */
    public static Contact parseContact(JSONObject object) {
        Contact contact=new Contact();
        try{
            if(object.isNull("id")==false){
                contact.id=object.getString("id");
            }
            if(contact.id==null && object.isNull("id")==false){
                contact.id=Integer.toString(object.getInt("id"));
            }
            if(object.isNull("name")==false){
                contact.name=object.getString("name");
            }
            if(object.isNull("vehicle_plate")==false){
                contact.vehiclePlate=object.getString("vehicle_plate");
            }
            if(object.isNull("identification_card")==false){
                contact.identificationCard=object.getString("identification_card");
            }
            if(object.isNull("contact_number")==false){
                contact.contactNumber=object.getString("contact_number");
            }
            if(object.isNull("email")==false){
                contact.email=object.getString("email");
            }
            // systemCreated is set only when the key is present; otherwise it keeps its default.
            if(object.isNull("is_system_created")==false){
                contact.systemCreated=object.getBoolean("is_system_created");
            }
            return contact;
        }
        catch (JSONException jsonE){
            jsonE.printStackTrace();
        }
        return null;
    }
}
