/*
 * Stores push notifications in the push_notifications table and reads them back as
 * PushNotification objects. Timestamps are written as UTC strings in one fixed-width pattern and
 * parsed back to local time. Because the pattern is fixed-width, text ordering and MAX over these
 * columns follow time order. Batch writes run on AsyncTask executors and return before the work is
 * done. Each item goes through updateSinglePushNotification, which inserts when no row has that id
 * and updates the row otherwise, so syncing the same notification again overwrites it rather than
 * adding a copy.
 */
package com.alremex.mytaman.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.model.PushNotification;
import com.alremex.mytaman.notification.MyFirebaseListenerService;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.TimeZoneUtil;

import java.util.ArrayList;
import java.util.Date;

public class PushNotificationDBHelper extends MyTamanDBHelper<PushNotification> {

    /**
     * _id is SQLite's own row key; id holds the notification's identifier, and every lookup,
     * update and delete in this class uses id. has_responded is written from a Boolean, which
     * SQLite stores as an integer 0 or 1, so it is read back with getInt.
     */
    final static String SQL_CREATE_ENTRIES =
            "CREATE TABLE push_notifications (_id INTEGER PRIMARY KEY,"
                    + "id TEXT,"
                    + "message TEXT,"
                    + "type TEXT,"
                    + "data TEXT,"
                    + "has_responded BOOLEAN,"
                    + "created_at TEXT,"
                    + "updated_at TEXT)";

    final static String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS push_notifications";

    public PushNotificationDBHelper(Context context) {
        // The helpers shown here all pass the same database name and version 4, so they open one
        // shared database file that holds all their tables.
        super(context, "myTamanDB", null, 4);
    }

    /**
     * Returns the newest updated_at as a local Date, or null when activity is null. The aggregate
     * query always yields exactly one row, so the loop body runs once and latestDate is that row's
     * parsed value.
     */
    public static Date getLastUpdate(BaseActivity activity) {
        Date latestDate = null;

        if (activity != null) {
            PushNotificationDBHelper dbHelper = new PushNotificationDBHelper(activity);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // The aggregate is aliased as Latest so getColumnIndexOrThrow can find it by name.
            String[] projection = {
                    "MAX(push_notifications.updated_at) AS `Latest`"
            };

            Cursor cursor = db.query(
                    "push_notifications",  // The table to query
                    projection,            // The array of columns to return (pass null to get all)
                    null,              // The columns for the WHERE clause
                    null,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    null               // The sort order
            );
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                latestDate = TimeZoneUtil.parseLocalTimeFromUTCString(cursor.getString(cursor.getColumnIndexOrThrow("Latest")));
                cursor.moveToNext();
            }
            // A new helper and database handle are made on each call, so both the cursor and the
            // database are closed here before returning.
            cursor.close();
            db.close();
        }

        return latestDate;
    }

    /**
     * Returns notifications newest first by created_at. lastKnownCreatedDate is formatted with the
     * same UTC pattern used for storage and is logged here.
     */
    public static ArrayList<PushNotification> retrieveFromDatabase(BaseActivity activity, Date lastKnownCreatedDate, int itemCountPerPage) {

        Log.d("PushNotificationDBHelper", String.format("retrieveFromDatabase, %s, %d", TimeZoneUtil.getUTCStringFromLocalTime(lastKnownCreatedDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"), itemCountPerPage));

        ArrayList<PushNotification> PushNotifications = new ArrayList<PushNotification>();

        if (activity != null) {
            PushNotificationDBHelper dbHelper = new PushNotificationDBHelper(activity);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            String[] projection = {
                    "push_notifications.id",
                    "push_notifications.message",
                    "push_notifications.type",
                    "push_notifications.data",
                    "push_notifications.has_responded",
                    "push_notifications.created_at",
                    "push_notifications.updated_at"
            };

            String[] selectionArgs = {TimeZoneUtil.getUTCStringFromLocalTime(lastKnownCreatedDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")};

            String sortOrder = "push_notifications.created_at DESC";

            // The eighth argument is the LIMIT clause. A page size of 0 becomes null, so no limit
            // is applied and every row is returned; 20 gives LIMIT 20.
            Cursor cursor = db.query(
                    "push_notifications",  // The table to query
                    projection,            // The array of columns to return (pass null to get all)
                    null,              // The columns for the WHERE clause
                    null,         // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder,              // The sort order
                    (itemCountPerPage == 0) ? null : Integer.toString(itemCountPerPage)
            );
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PushNotification pushNotification = new PushNotification();

                pushNotification.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                pushNotification.message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                // The stored type text is upper-cased before use, so stored text in any letter
                // case maps to a constant name. An empty string maps to UNDEFINED. Any other value
                // must then equal a NotificationType constant name, because valueOf throws
                // IllegalArgumentException when it does not.
                String typeString = cursor.getString(cursor.getColumnIndexOrThrow("type")).toUpperCase();
                pushNotification.type = typeString.equals("") ? MyFirebaseListenerService.NotificationType.UNDEFINED : MyFirebaseListenerService.NotificationType.valueOf(typeString.toUpperCase());
                pushNotification.dataInPayload = cursor.getString(cursor.getColumnIndexOrThrow("data"));
                // Any nonzero stored value counts as responded.
                pushNotification.hasResponded = (cursor.getInt(cursor.getColumnIndexOrThrow("has_responded")) != 0);
                pushNotification.createdAt = TimeZoneUtil.parseLocalTimeFromUTCString(cursor.getString(cursor.getColumnIndexOrThrow("created_at")));
                pushNotification.updatedAt = TimeZoneUtil.parseLocalTimeFromUTCString(cursor.getString(cursor.getColumnIndexOrThrow("updated_at")));
                PushNotifications.add(pushNotification);
                cursor.moveToNext();
            }
            cursor.close();
            db.close();
        }
        return PushNotifications;
    }

    /**
     * Upserts every notification in the list on the thread-pool executor, then closes the
     * database. The caller returns at once, so rows are not yet written when this method returns.
     */
    public static void updatePushNotificationDatabase(final Context context, final ArrayList<PushNotification> PushNotificationsArrayList) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... data) {

                Log.d("updatePushNotificationList", Integer.toString(PushNotificationsArrayList.size()));

                PushNotificationDBHelper dbHelper = new PushNotificationDBHelper(context);
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ArrayList<String> updatedTamanUser = new ArrayList<>();

                for (PushNotification pushNotification : PushNotificationsArrayList) {
                    updateSinglePushNotification(db, pushNotification, updatedTamanUser);
                }
                db.close();
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Upserts the display list, then the update list, then the new list, and finally deletes by
     * id. A notification that appears in several lists ends with the values from the last list it
     * is in, so new wins over update and update wins over display. Deletes run last, so an id that
     * is both upserted and deleted ends up removed. SERIAL_EXECUTOR runs successive calls one
     * after another rather than interleaving them.
     */
    public static void updateDatabase(final Context context, final ArrayList<PushNotification> newPushNotificationsArrayList, final ArrayList<PushNotification>updatePushNotificationsArrayList, final ArrayList<String>deletePushNotificationsArrayList, final ArrayList<PushNotification> displayPushNotificationsArrayList) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... data) {

                PushNotificationDBHelper dbHelper = new PushNotificationDBHelper(context);
                SQLiteDatabase db = dbHelper.getWritableDatabase();

                int newPushNotificationsCount = newPushNotificationsArrayList.size();
                int updatePushNotificationCount = updatePushNotificationsArrayList.size();
                int displayPushNotificationsCount = displayPushNotificationsArrayList.size();
                ArrayList<String> updatedTamanUser = new ArrayList<>();

                for (int i = 0; i < displayPushNotificationsCount; i++) {
                    PushNotification pushNotification = displayPushNotificationsArrayList.get(i);
                    updateSinglePushNotification(db, pushNotification, updatedTamanUser);
                }

                for (int i=0; i< updatePushNotificationCount; i++) {
                    PushNotification pushNotification = updatePushNotificationsArrayList.get(i);
                    updateSinglePushNotification(db, pushNotification, updatedTamanUser);
                }

                for (int i = 0; i < newPushNotificationsCount; i++) {
                    PushNotification pushNotification = newPushNotificationsArrayList.get(i);
                    updateSinglePushNotification(db, pushNotification, updatedTamanUser);
                }

                for (String deleteId : deletePushNotificationsArrayList) {
                    db.delete("push_notifications", "id = ?", new String[]{deleteId});
                }

                return null;
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * checkExistsInDB decides between insert and update on the id column. The caller owns db and
     * closes it.
     */
    private static void updateSinglePushNotification(SQLiteDatabase db, PushNotification pushNotification, ArrayList<String> updatedTamanUser) {

        ContentValues values = getContentValues(pushNotification);

        if (!checkExistsInDB(db, "push_notifications", "id", pushNotification.id)) {
            db.insert("push_notifications", null, values);
        } else {
            String selection = "id = ?";
            String[] selectionArgs = {pushNotification.id};
            db.update("push_notifications", values, selection, selectionArgs);
        }
    }

    /**
     * Maps the model to columns. Both dates are converted to UTC in the same pattern that
     * retrieveFromDatabase and getLastUpdate parse, and hasResponded is stored through the Boolean
     * overload as 0 or 1.
     */
    public static ContentValues getContentValues(PushNotification pushNotification) {
        ContentValues values = new ContentValues();
        values.put("id", pushNotification.id);
        values.put("message", pushNotification.message);
        values.put("type", pushNotification.getTypeString());
        values.put("data", pushNotification.dataInPayload);
        values.put("has_responded", pushNotification.hasResponded);
        values.put("created_at", TimeZoneUtil.getUTCStringFromLocalTime(pushNotification.createdAt, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
        values.put("updated_at", TimeZoneUtil.getUTCStringFromLocalTime(pushNotification.updatedAt, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
        return values;
    }

    /**
     * An empty where clause with no arguments matches every row, so every notification is deleted.
     * This runs synchronously on the caller's thread.
     */
    public static void clearPushNotifications(Context context) {
        PushNotificationDBHelper dbHelper = new PushNotificationDBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("push_notifications","",new String[] {});
    }
}
