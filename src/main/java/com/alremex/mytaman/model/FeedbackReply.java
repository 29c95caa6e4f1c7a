package com.alremex.mytaman.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alremex.mytaman.MyApplication;

import java.util.Date;

/**
 * Model class to model Feedback and Reply (under single Feedback) representation in the App
 */
public class FeedbackReply extends AbstractMessage {

    // -- local broadcast and persistent storage flag identifiers
    public static String SIGNAL_IDENTIFIER = "FeedbackReply_unreadMessagesPresent";
    /**
     * The storage key is the broadcast action string, so changing SIGNAL_IDENTIFIER also moves
     * where the flag is stored, and earlier stored values are no longer read.
     */
    private static String FLAG_IDENTIFIER = SIGNAL_IDENTIFIER;
    // --

    public String id;
    public String feedbackID;
    public String message;
    public String imageUrl;
    public String imageThumbUrl;
    /**
     * This id and sender hide the AbstractMessage fields of the same name.
     */
    public FeedbackReplySender sender;

    public FeedbackReply() {
    }

    public FeedbackReply(String replyID, String replyToFeedbackID,
                         String replyMessage, FeedbackReplySender sender, Taman senderTaman,
                         Date createdAt, String imageUrl) {
        this.id = replyID;
        this.feedbackID = replyToFeedbackID;
        this.message = replyMessage;
        this.sender = sender;
        this.created_at = createdAt;
        this.imageUrl = imageUrl;
    }

    // -- declare getter for unreadMessagePresent
    public static boolean getUnreadMessagesPresent() {
        return getUnreadMessagesPresent(false);
    }

    /**
     * In-memory copy; it is false after process start until set, reset, or read with fromStorage
     * true.
     */
    private static boolean unreadMessagesPresent;

    /**
     * Fetch indicator of unread messages, optionally from persistent storage
     *
     * @param fromStorage true to fetch from persistent storage, false to return last staged value
     * @return boolean flag of presence or absence of unread messages
     */
    public static boolean getUnreadMessagesPresent(boolean fromStorage) {
        // load persistent if requested by caller
        if (fromStorage) {
            // The preferences file name must match the one in setPersistent.
            unreadMessagesPresent = MyApplication.getContext()
                    .getSharedPreferences("PERSISTENT_VARIABLE_NAME", Context.MODE_PRIVATE)
                    .getBoolean(FLAG_IDENTIFIER, false);
        }

        return unreadMessagesPresent;
    }

    // -- declare setter for unreadMessagePresent
    public static void setUnreadMessagesPresent() {
        // Memory is updated before storing and broadcasting, so receivers calling the getter see
        // the new value.
        unreadMessagesPresent = true;

        // set persistent
        setPersistent();

        // signal
        signal();
    }

    // -- declare resetter for unreadMessagePresent
    public static void resetUnreadMessagesPresent() {
        unreadMessagesPresent = false;

        // set persistent
        setPersistent();

        // signal
        signal();
    }

    // -- persistent unread messages present setter
    private static void setPersistent() {
        SharedPreferences.Editor editor = MyApplication.getContext()
                .getSharedPreferences("PERSISTENT_VARIABLE_NAME", Context.MODE_PRIVATE).edit();
        editor.putBoolean(FLAG_IDENTIFIER, unreadMessagesPresent);
        // commit() writes synchronously, so the value is stored before signal() sends the
        // broadcast.
        editor.commit();
    }

    // -- local broadcaster
    private static void signal() {
        Intent intent = new Intent(SIGNAL_IDENTIFIER);
        // The intent carries no extras; receivers read the flag through getUnreadMessagesPresent.
        LocalBroadcastManager.getInstance(MyApplication.getContext()).sendBroadcast(intent);
    }
}
