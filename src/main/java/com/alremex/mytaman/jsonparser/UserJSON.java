/*
 * Builds user models from server JSON. getValuesFromJSON fills the fields common to every
 * AbstractUser and is run first by parseLoginUser and parseTamanUser, which then add their own
 * keys. The sender parsers (announcement, reply, feedback reply and vendor rating) each parse a
 * TamanUser and wrap it. The list parsers walk an array by index and delegate each element.
 * JSONExceptions are printed and swallowed, so callers get null or partial results rather than
 * exceptions.
 */
package com.alremex.mytaman.jsonparser;

import com.alremex.mytaman.model.AbstractUser;
import com.alremex.mytaman.model.AnnouncementSender;
import com.alremex.mytaman.model.FeedbackReplySender;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.model.ReplySender;
import com.alremex.mytaman.model.TamanRequest;
import com.alremex.mytaman.model.TamanRole;
import com.alremex.mytaman.model.TamanUser;
import com.alremex.mytaman.model.VendorUserRatingSender;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json parser for User
 */
public class UserJSON {

    /**
     * Returns the users parsed before the first element that is not a JSON object; a user whose
     * own parse failed sits in the list as null.
     */
    public static ArrayList<TamanUser> parseTamanUsersList(JSONArray userJSONList){
        int arraySize = userJSONList.length();
        ArrayList<TamanUser> tamanUserArrayList = new ArrayList<>(arraySize);
        try {
            for(int i = 0; i < arraySize; i++){
                TamanUser tamanUser = UserJSON.parseTamanUser(userJSONList.getJSONObject(i));
                // Index i always equals the current size here, so this simply appends.
                tamanUserArrayList.add(i, tamanUser);
            }
        } catch(JSONException e){
            e.printStackTrace();
        }
        return tamanUserArrayList;
    }

    /**
     * Each element wraps a nested "user" object; see parseTamanRole.
     */
    public static ArrayList<TamanRole> parseTamanRolesList(JSONArray tamanUserJSONList){
        int arraySize = tamanUserJSONList.length();
        ArrayList<TamanRole> tamanUserArrayList = new ArrayList<>(arraySize);
        try {
            for(int i = 0; i < arraySize; i++){
                TamanRole tamanUser = UserJSON.parseTamanRole(tamanUserJSONList.getJSONObject(i));
                tamanUserArrayList.add(i, tamanUser);
            }
        } catch(JSONException e){
            e.printStackTrace();
        }
        return tamanUserArrayList;
    }

    public static LoginUser parseLoginUser(JSONObject loginUserJSON){

        LoginUser loginUser = new LoginUser();
        // The return value is ignored, so if a required common key is missing, the login user
        // carries on with whatever fields were set before the failure.
        getValuesFromJSON(loginUser, loginUserJSON);

        try {

            // If last taman request JSON has value, assign its value into LoginUser object
            if(!loginUserJSON.isNull("last_taman_request")){
                JSONObject lastTamanRequestJSON = loginUserJSON.getJSONObject("last_taman_request");
                loginUser.lastTamanRequestId = lastTamanRequestJSON.getString("id");
                // valueOf needs the status text to match an enum constant name exactly, including
                // case. Any other text throws IllegalArgumentException, which is not caught here
                // because only JSONException is handled.
                loginUser.joinTamanStatus = TamanRequest.JoinState.valueOf(lastTamanRequestJSON.getString("status"));
            } else {
                // With no last request on record, the user is treated as already approved.
                loginUser.joinTamanStatus = TamanRequest.JoinState.Approved;
            }
            // Whether the taman address is used as the user address
            loginUser.usingTamanAddress = !loginUserJSON.isNull("using_taman_address") && loginUserJSON.getBoolean("using_taman_address");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return loginUser;
    }
    public static TamanUser parseTamanUser(JSONObject tamanUserJSON){
        TamanUser tamanUser = new TamanUser();
        // The common fields are filled first; if they fail, parsing still continues with the
        // taman-specific keys.
        getValuesFromJSON(tamanUser, tamanUserJSON);
        try {
            // Missing or null approver and taman id become empty strings rather than null.
            tamanUser.approver = tamanUserJSON.isNull("approved_by") ? "" : tamanUserJSON.getString("approved_by");
            tamanUser.tamanID = tamanUserJSON.isNull("taman_id") ? "" : tamanUserJSON.getString("taman_id");
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike parseLoginUser, a failure here discards the user entirely.
            return null;
        }
        return tamanUser;
    }

    public static AnnouncementSender parseAnnouncementSender(JSONObject announcementSenderJSON){
        // The parsed user is wrapped whatever parseTamanUser returned, including null.
        TamanUser user = parseTamanUser(announcementSenderJSON);
        return new AnnouncementSender(user);
    }

    public static ReplySender parseReplySender(JSONObject replySenderJSON){
        TamanUser user = parseTamanUser(replySenderJSON);
        return new ReplySender(user);
    }

    public static VendorUserRatingSender parseVendorUserRatingSender(JSONObject userRatingSenderJSON){
        TamanUser user = parseTamanUser(userRatingSenderJSON);
        return new VendorUserRatingSender(user);
    }

    /**
     * Used for Taman Role List response from the server.
     *
     * @param tamanRoleJSON JSON representing Taman Role
     * @return TamanRole object filled in according to the JSONObject
     */
    private static TamanRole parseTamanRole(JSONObject tamanRoleJSON){
        TamanRole tamanRole = null;
        try {
            // User fields and taman_role come from the nested "user" object, while the role id
            // comes from the outer object's "id".
            JSONObject userJSON = tamanRoleJSON.getJSONObject("user");
            TamanUser tamanUser = parseTamanUser(userJSON);
            tamanRole = new TamanRole();
            tamanRole.copyFromTamanUser(tamanUser);
            // taman_role is required here (getString throws when it is absent), although
            // getValuesFromJSON treats it as optional.
            tamanRole.tamanRole = userJSON.getString("taman_role");
            tamanRole.tamanRoleID = tamanRoleJSON.getString("id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tamanRole;
    }
    public static FeedbackReplySender parseFeedbackReplySender(JSONObject replySenderJSON){
        TamanUser user = parseTamanUser(replySenderJSON);
        return new FeedbackReplySender(user);
    }

    /**
     * Mutates the given user in place and returns that same object.
     */
    public static AbstractUser getValuesFromJSON(AbstractUser user, JSONObject json){
        try {

            // Keys id, name, country_code, contact_number, email and address are required. Any one
            // missing throws, so the method returns null, yet the passed user keeps the fields set
            // before it.
            user.id = json.getString("id");
            user.name = json.getString("name");
            user.countryCode = json.getString("country_code");
            user.contactNumber = json.getString("contact_number");
            user.email = json.getString("email");
            user.address = json.getString("address");
            if(!json.isNull("image_url")){
                // Concatenating with "" produces a String; the key is read only when it is present
                // and not null.
                user.imageUrl = "" + json.getString("image_url");
            }
            if(!json.isNull("image_thumb_url")){
                user.imageThumbUrl = "" + json.getString("image_thumb_url");
            }
            if(!json.isNull("taman_role")){
                user.tamanRole = json.getString("taman_role");
            }
            if(!json.isNull("role")){
                user.role = json.getString("role");
            }
            // Suspended only when the key is present and true.
            user.isSuspended = !json.isNull("is_suspend") && json.getBoolean("is_suspend");
            if(!json.isNull("suspend_note")){
                user.suspensionNote = json.getString("suspend_note");
            }
            if(!json.isNull("do_not_show_contact_on_alarm")){
                user.doNotShowContactOnAlarm = json.getBoolean("do_not_show_contact_on_alarm");
            }
            if(!json.isNull("device_token")){
                user.pushNotificationToken = json.getString("device_token");
            }
            if(!json.isNull("house_id")){
                user.houseId = json.getString("house_id");
            }
            if(!json.isNull("taman_id")){
                user.tamanId = json.getString("taman_id");
            }
            if(!json.isNull("selected_taman_id")){
                user.selectedTamanId = json.getString("selected_taman_id");
            }

            return user;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
