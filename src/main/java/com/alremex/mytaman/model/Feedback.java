package com.alremex.mytaman.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alremex.mytaman.MyApplication;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Model class to model Feedback representation in the App
 */
public class Feedback implements Serializable {

    // -- local broadcast and persistent storage flag identifiers
    private static String SIGNAL_IDENTIFIER = "Feedback_unreadMessagesPresent";
    private static String FLAG_IDENTIFIER = SIGNAL_IDENTIFIER;
    // --

    public String id;
    public TamanUser tamanUser; // tamanUser who created this feedback;
    public FeedbackReply lastFeedbackReply;
    public int repliesCount;
    public ArrayList<FeedbackReply> feedbackReplies; // carries the last loaded replies via Bundle


    // -- declare getter for unreadMessagePresent
    public boolean getUnreadMessagesPresent() {
        return getUnreadMessagesPresent(false);
    }

    private boolean unreadMessagesPresent;

    /**
     * Fetch indicator of unread messages, optionally from persistent storage
     *
     * @param fromStorage true to fetch from persistent storage, false to return last staged value
     * @return boolean flag of presence or absence of unread messages
     */
    private boolean getUnreadMessagesPresent(boolean fromStorage) {
        // load persistent if requested by caller
        if (fromStorage) {
            unreadMessagesPresent = MyApplication.getContext()
                    .getSharedPreferences("PERSISTENT_VARIABLE_NAME", Context.MODE_PRIVATE)
                    .getBoolean(FLAG_IDENTIFIER + "_" + this.id, false);
        }

        return unreadMessagesPresent;
    }

    // -- declare setter for unreadMessagePresent
    public void setUnreadMessagesPresent() {
        this.unreadMessagesPresent = true;

        // set persistent
        this.setPersistent();

        // signal
        signal();
    }

    // -- declare resetter for unreadMessagePresent
    public void resetUnreadMessagesPresent() {
        this.unreadMessagesPresent = false;

        // set persistent
        this.setPersistent();

        // signal
        signal();
    }

    // -- persistent unread messages present setter
    private void setPersistent() {
        SharedPreferences.Editor editor = MyApplication.getContext()
                .getSharedPreferences("PERSISTENT_VARIABLE_NAME", Context.MODE_PRIVATE).edit();
        editor.putBoolean(FLAG_IDENTIFIER + "_" + this.id, this.unreadMessagesPresent);
        editor.commit();
    }

    // -- local broadcaster
    private void signal() {
        Intent intent = new Intent(SIGNAL_IDENTIFIER);
        LocalBroadcastManager.getInstance(MyApplication.getContext()).sendBroadcast(intent);
    }
}
