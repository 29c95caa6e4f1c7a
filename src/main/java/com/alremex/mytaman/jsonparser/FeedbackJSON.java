/*
 * Converts server JSON into Feedback models. Each feedback carries its id, the user parsed by
 * UserJSON, and the latest reply parsed by FeedbackReplyJSON. The list parser stops at the first
 * element that is not an object.
 */
package com.alremex.mytaman.jsonparser;

import com.alremex.mytaman.model.Feedback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackJSON {
    /**
     * Returns the feedback items parsed before the first element that is not a JSON object.
     */
    public static ArrayList<Feedback> parseFeedbackList(JSONArray jsonArray) {
        int length = jsonArray.length();
        ArrayList<Feedback> feedbacks = new ArrayList<Feedback>(length);
        for(int i = 0; i < length; i++) {
            try {
                feedbacks.add(i, parseFeedback(jsonArray.getJSONObject(i)));
            }
            catch(JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return feedbacks;
    }

    /**
     * Only id, user and the latest reply are read; any other keys are ignored.
     */
    public static Feedback parseFeedback(JSONObject object) {
        Feedback feedback=new Feedback();
        try{
            if(object.isNull("id")==false){
                feedback.id=object.getString("id");
            }
            if(object.isNull("user")==false){
                feedback.tamanUser= UserJSON.parseTamanUser(object.getJSONObject("user"));
            }
            // The key is read exactly as latest_feedbacK_reply, with a capital K. Lookups are
            // case-sensitive, so only that spelling is found.
            if(object.isNull("latest_feedbacK_reply")==false){
                feedback.lastFeedbackReply=FeedbackReplyJSON.parseFeedbackReply(object.getJSONObject("latest_feedbacK_reply"));
            }
            return feedback;
        }
        catch (JSONException jsonE){
            jsonE.printStackTrace();
        }
        return null;
    }
}
