/*
 * Converts server JSON into Guard models. parseGuardList walks the array, and parseGuardUser fills
 * each guard through the shared getValuesFromJSON, which writes AbstractUser fields.
 * parseGuardUser then re-reads id to decide whether to return the guard or null.
 */
package com.alremex.mytaman.jsonparser;

import com.alremex.mytaman.model.AbstractUser;
import com.alremex.mytaman.model.Guard;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuardJSON {
    /**
     * Stops at the first element that is not an object. Guards without a readable id become null
     * entries.
     */
    public static ArrayList<Guard> parseGuardList(JSONArray jsonArray) {
        int length = jsonArray.length();
        ArrayList<Guard> guards = new ArrayList<Guard>(length);
        for(int i = 0; i < length; i++) {
            try {
                guards.add(i, parseGuardUser(jsonArray.getJSONObject(i)));
            }
            catch(JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return guards;
    }

    /**
     * The return value of getValuesFromJSON is ignored, so a guard whose later fields failed is
     * still returned as long as id reads.
     */
    private static Guard parseGuardUser(JSONObject object) {
        Guard guard=new Guard();
        getValuesFromJSON(guard, object);
        try{
            guard.id=object.getString("id");
            return guard;
        }
        catch (JSONException jsonE){
            jsonE.printStackTrace();
        }
        return null;
    }

    private static AbstractUser getValuesFromJSON(AbstractUser guard, JSONObject object) {
        try{
            // The first six keys are required. When one is missing, filling stops there, later
            // fields keep their defaults, and null is returned.
            guard.id=object.getString("id");
            guard.name=object.getString("name");
            guard.countryCode=object.getString("country_code");
            guard.contactNumber=object.getString("contact_number");
            guard.email=object.getString("email");
            guard.address=object.getString("address");
            if(object.isNull("image_url")==false){
                guard.imageUrl=""+object.getString("image_url");
            }
            if(object.isNull("image_thumb_url")==false){
                guard.imageThumbUrl=""+object.getString("image_thumb_url");
            }
            if(object.isNull("taman_role")==false){
                guard.tamanRole=object.getString("taman_role");
            }
            // isSuspended is false when is_suspend is missing or null.
            guard.isSuspended=(object.isNull("is_suspend")==false && object.getBoolean("is_suspend"));
            if(object.isNull("suspend_note")==false){
                guard.suspensionNote=object.getString("suspend_note");
            }
            // doNotShowContactOnAlarm and the device token are set only when present.
            if(object.isNull("do_not_show_contact_on_alarm")==false){
                guard.doNotShowContactOnAlarm=object.getBoolean("do_not_show_contact_on_alarm");
            }
            if(object.isNull("device_token")==false){
                guard.pushNotificationToken=object.getString("device_token");
            }
            return guard;
        }
        catch (JSONException jsonE){
            jsonE.printStackTrace();
        }
        return null;
    }
}
