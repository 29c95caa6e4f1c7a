/*
 * Models one received push notification and provides the SQLite table and column names used to
 * store it. mergeLists combines two notification lists through ListUtil.merge, passing it one
 * comparator on id and one on createdAt.
 */
package com.alremex.mytaman.model;

import android.provider.BaseColumns;

import com.alremex.mytaman.notification.MyFirebaseListenerService;
import com.alremex.mytaman.util.ListUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

public class PushNotification {
    public String id;
    public String message;
    public MyFirebaseListenerService.NotificationType type;
    public String dataInPayload;
    public boolean hasResponded;
    public Date createdAt;
    public Date updatedAt;

    public PushNotification(){}

    /**
     * Both timestamps are set to the same instant taken from Calendar, so a new notification
     * starts with createdAt equal to updatedAt.
     */
    public PushNotification(String id, String message,
                     MyFirebaseListenerService.NotificationType type,
                     String data, boolean hasResponded) {
        Date now = Calendar.getInstance().getTime();

        this.message = message;
        this.type = type;
        this.dataInPayload = data;
        this.hasResponded = hasResponded;
        this.createdAt = now;
        this.updatedAt = now;
    }

    /**
     * Gives "" instead of null when no type is set.
     */
    public String getTypeString() {
        return type == null ? "" : type.toString();
    }

    /**
     * The table and column names for stored notifications. BaseColumns also supplies the _ID and
     * _COUNT constants.
     */
    public static class PushNotificationDB implements BaseColumns {
        public static final String TABLE_NAME = "push_notifications";
        public static final String COLUMN_NAME_ID = "id";
        public static final String COLUMN_NAME_MESSAGE = "message";
        public static final String COLUMN_NAME_TYPE = "type";
        public static final String COLUMN_NAME_DATA = "data";
        public static final String COLUMN_NAME_HAS_RESPONDED = "has_responded";
        public static final String COLUMN_NAME_CREATED_AT = "created_at";
        public static final String COLUMN_NAME_UPDATED_AT = "updated_at";
    }

    /**
     * The parameter names describe the inputs as sorted lists. The first comparator compares id
     * strings lexicographically, so "10" orders before "9". The second compares createdAt. Both
     * comparators dereference their fields, so every element needs a non-null id and createdAt.
     */
    public static ArrayList<PushNotification> mergeLists(ArrayList<PushNotification> sortedList1, ArrayList<PushNotification> sortedList2) {
        return ListUtil.merge(sortedList1, sortedList2, new Comparator<PushNotification>() {
            @Override
            public int compare(PushNotification a, PushNotification b) {
                return a.id.compareTo(b.id);
            }
        }, new Comparator<PushNotification>() {
            @Override
            public int compare(PushNotification a, PushNotification b) {
                return a.createdAt.compareTo(b.createdAt);
            }
        });
    }
}
