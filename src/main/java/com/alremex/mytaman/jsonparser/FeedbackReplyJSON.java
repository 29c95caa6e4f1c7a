/*
 * Converts server JSON into FeedbackReply models and can also pull a Feedback out of a reply
 * payload. Senders go through UserJSON.parseFeedbackReplySender, and the timestamp through
 * TimeZoneUtil. Feedback is parsed by delegating to FeedbackJSON.
 */
package com.alremex.mytaman.jsonparser;

import com.alremex.mytaman.model.Feedback;
import com.alremex.mytaman.model.FeedbackReply;
import com.alremex.mytaman.util.TimeZoneUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackReplyJSON {
    /**
     * Stops at the first element that is not an object and returns the replies parsed before it.
     */
    public static ArrayList<FeedbackReply> parseFeedbackReplyList(JSONArray jsonArray) {
        int length = jsonArray.length();
        ArrayList<FeedbackReply> feedbackReplies = new ArrayList<FeedbackReply>(length);
        for(int i = 0; i < length; i++) {
            try {
                feedbackReplies.add(i, parseFeedbackReply(jsonArray.getJSONObject(i)));
            }
            catch(JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return feedbackReplies;
    }

    public static FeedbackReply parseFeedbackReply(JSONObject object) {
        FeedbackReply feedbackReply=new FeedbackReply();
        try{
            if(object.isNull("id")==false){
                feedbackReply.id=object.getString("id");
            }
            if(object.isNull("user")==false){
                // The reply sender uses its own parser from UserJSON, separate from the taman user
                // parser.
                feedbackReply.sender= UserJSON.parseFeedbackReplySender(object.getJSONObject("user"));
            }
            if(object.isNull("message")==false){
                feedbackReply.message=object.getString("message");
            }
            if(object.isNull("feedback_id")==false){
                feedbackReply.feedbackID=object.getString("feedback_id");
            }
            if(object.isNull("created_at")==false){
                // created_at is converted from a UTC string to local time.
                feedbackReply.created_at= TimeZoneUtil.parseLocalTimeFromUTCString(object.getString("created_at"));
            }
            if(object.isNull("image_url")==false){
                feedbackReply.imageUrl=object.getString("image_url");
            }
            if(object.isNull("image_thumb_url")==false){
                feedbackReply.imageThumbUrl=object.getString("image_thumb_url");
            }
            return feedbackReply;
        }
        catch (JSONException jsonE){
            jsonE.printStackTrace();
        }
        return null;
    }

    /**
     * Returns an empty Feedback when feedback_api_relevant_fields is missing or null, and
     * otherwise whatever parseFeedback gives, which may be null. It returns null itself only when
     * that key holds something other than an object.
     */
    public static Feedback parseFeedbackFromFeedbackReply(JSONObject object){
        Feedback feedback=new Feedback();
        try {
            if (object.isNull("feedback_api_relevant_fields") == false) {
                feedback = FeedbackJSON.parseFeedback(object.getJSONObject("feedback_api_relevant_fields"));
            }
            return feedback;
        }
        catch (JSONException jsonE){
            jsonE.printStackTrace();
        }
        return null;
    }
}
