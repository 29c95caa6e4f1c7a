/*
 * Converts server JSON into Announcement models. The list parser walks the array, and
 * parseAnnouncement copies each key that is present and not null. Timestamps go through
 * TimeZoneUtil and the nested user through UserJSON. Keys that are absent leave the model's
 * default value in place.
 */
package com.alremex.mytaman.jsonparser;

import com.alremex.mytaman.model.Announcement;
import com.alremex.mytaman.util.TimeZoneUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementJSON {
    /**
     * The list is presized to the array length. When an element is not a JSON object, the loop
     * logs and stops, returning what it has so far; for example, five entries with a bad third one
     * give two announcements. If parseAnnouncement fails on its own, it returns null, and that
     * null is added as an entry.
     */
    public static ArrayList<Announcement> parseAnnouncementList(JSONArray jsonArray) {
        int length = jsonArray.length();
        ArrayList<Announcement> announcements = new ArrayList<Announcement>(length);
        for(int i = 0; i < length; i++) {
            try {
                // add(i, ...) appends, because i always equals the current list size here.
                announcements.add(i, parseAnnouncement(jsonArray.getJSONObject(i)));
            }
            catch(JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return announcements;
    }

    public static Announcement parseAnnouncement(JSONObject object) {
        Announcement announcement=new Announcement();
        try{
            // isNull is true for both a missing key and a JSON null, so either case leaves the
            // field unchanged.
            if(object.isNull("id")==false){
                announcement.id=object.getString("id");
            }
            if(object.isNull("title")==false){
                announcement.title=object.getString("title");
            }
            if(object.isNull("subtitle")==false){
                announcement.subtitle=object.getString("subtitle");
            }
            if(object.isNull("created_at")==false){
                // created_at and updated_at are converted from UTC strings to local time.
                announcement.created_at= TimeZoneUtil.parseLocalTimeFromUTCString(object.getString("created_at"));
            }
            if(object.isNull("updated_at")==false){
                announcement.updated_at=TimeZoneUtil.parseLocalTimeFromUTCString(object.getString("updated_at"));
            }
            if(object.isNull("user")==false){
                announcement.sender= UserJSON.parseAnnouncementSender(object.getJSONObject("user"));
            }
            if(object.isNull("replies_count")==false){
                announcement.repliesCount=object.getInt("replies_count");
            }
            if(object.isNull("announcement_type")==false){
                announcement.announcementType=object.getString("announcement_type");
            }
            if(object.isNull("image_url")==false){
                announcement.imageUrl=object.getString("image_url");
            }
            if(object.isNull("image_thumb_url")==false){
                announcement.imageThumbUrl=object.getString("image_thumb_url");
            }
            // disableReply is false when the key is missing or null; otherwise it takes the
            // boolean value.
            announcement.disableReply=(object.isNull("disable_reply")==false && object.getBoolean("disable_reply"));
            return announcement;
        }
        catch (JSONException jsonE){
            jsonE.printStackTrace();
        }
        return null;
    }
}
