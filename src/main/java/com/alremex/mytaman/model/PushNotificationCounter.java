/*
 * Keeps one unread count per NotificationType in a SQLite table through
 * PushNotificationCounterDBHelper, and mirrors the sum of all counts onto the launcher icon badge
 * with ShortcutBadger. Every change goes through setCount, which opens and closes a writable
 * database on each call. incrementCount and resetAllExceptAnnouncement refresh the badge after
 * writing.
 */
package com.alremex.mytaman.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.database.PushNotificationCounterDBHelper;
import com.alremex.mytaman.notification.MyFirebaseListenerService;

import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadger;

public class PushNotificationCounter {

    public MyFirebaseListenerService.NotificationType name;
    public int count;

    /**
     * Uses only the first row returned for the type. A type with no row counts as 0.
     */
    public static int getCount(MyFirebaseListenerService.NotificationType name) {
        Context context = MyApplication.getContext();
        ArrayList<PushNotificationCounter> list = PushNotificationCounterDBHelper.retrieveFromDatabase(context, name);
        if (list.size() != 0) {
            return list.get(0).count;
        } else {
            return 0;
        }
    }

    /**
     * Sums every stored row. With counts of 2 and 3, for example, the total is 5.
     */
    public static int getTotalCount() {
        int sum = 0;
        Context context = MyApplication.getContext();
        ArrayList<PushNotificationCounter> list = PushNotificationCounterDBHelper.retrieveFromDatabase(context);
        for (PushNotificationCounter counter: list) {
            sum += counter.count;
        }
        return sum;
    }

    /**
     * Creates a new helper and writable database on each call and closes the database after the
     * single update.
     */
    public static void setCount(MyFirebaseListenerService.NotificationType name, int count) {
        PushNotificationCounter pushNotificationCounter = new PushNotificationCounter();
        pushNotificationCounter.name = name;
        pushNotificationCounter.count = count;

        Context context = MyApplication.getContext();
        PushNotificationCounterDBHelper pushNotificationCounterDBHelper = new PushNotificationCounterDBHelper(context);
        SQLiteDatabase db = pushNotificationCounterDBHelper.getWritableDatabase();
        PushNotificationCounterDBHelper.updateSinglePushNotificationCounter(db, pushNotificationCounter);
        db.close();
    }

    /**
     * Zeroes every type except ANNOUNCEMENT. Each zeroing is its own setCount call with its own
     * open and close, and the badge is refreshed once at the end.
     */
    public static void resetAllExceptAnnouncement() {
        for (MyFirebaseListenerService.NotificationType name: MyFirebaseListenerService.NotificationType.values()){
            if (name != MyFirebaseListenerService.NotificationType.ANNOUNCEMENT) {
                setCount(name, 0);
            }
        }

        setIconBadge();
    }

    /**
     * A read followed by a separate write. A count of 4 becomes 5, and the badge is then
     * recomputed from all counts.
     */
    public static void incrementCount(MyFirebaseListenerService.NotificationType name) {
        int currentCount = getCount(name);
        setCount(name, currentCount + 1);

        setIconBadge();
    }

    /**
     * The badge shows the total across all types, not just the type that changed.
     */
    public static void setIconBadge() {
        // code to set badge count
        ShortcutBadger.applyCount(MyApplication.getContext(), PushNotificationCounter.getTotalCount());
    }

    /**
     * The table and column names for the per-type counters. The name column holds the notification
     * type.
     */
    public static class PushNotificationCounterDB implements BaseColumns {
        public static final String TABLE_NAME = "push_notifications_counter";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_COUNT = "count";
    }
}
