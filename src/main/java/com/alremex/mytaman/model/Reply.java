/*
 * Models a reply message attached to an announcement or to another referenced object, together
 * with its sender. ReplyDB holds the table and column names used to store replies.
 */
package com.alremex.mytaman.model;

import android.provider.BaseColumns;

import java.io.Serializable;
import java.util.Date;

public class Reply extends AbstractMessage implements Serializable{
    public Object objectReference;

    /**
     * The id and type text of the referenced object. These are separate from the objectReference
     * field and are the values the ReplyDB columns name.
     */
    public String objectId;

    public String objectReferenceType;

    public ReplySender sender;
    public Announcement announcement;

    public String message;

    public Reply() {
    }

    /**
     * created_at is inherited from AbstractMessage. This constructor leaves objectReference,
     * objectId and objectReferenceType null.
     */
    public Reply(String message, ReplySender sender, Announcement announcement, Date created_at) {
        this.message = message;
        this.sender = sender;
        this.announcement = announcement;
        this.created_at = created_at;
    }


    /**
     * The reply id column is named "reply_id", not "id". BaseColumns also adds _ID and _COUNT.
     */
    public static class ReplyDB implements BaseColumns {
        public static final String TABLE_NAME = "reply";
        public static final String COLUMN_NAME_ID = "reply_id";
        public static final String COLUMN_NAME_OBJECT_REFERENCE_TYPE = "object_reference_type";
        public static final String COLUMN_NAME_OBJECT_ID = "object_id";
        public static final String COLUMN_NAME_MESSAGE = "message";
        public static final String COLUMN_NAME_SENDER = "sender";
        public static final String COLUMN_NAME_CREATED_AT = "created_at";
        public static final String COLUMN_NAME_UPDATED_AT = "updated_at";
        public static final String COLUMN_NAME_ANOUNCEMENT = "announcement";
    }
}
