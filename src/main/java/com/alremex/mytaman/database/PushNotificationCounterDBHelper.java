/*
 * Keeps one counter per notification type in the push_notifications_counter table, keyed by the
 * type's string form in the name column. Both retrieveFromDatabase overloads read name and count
 * and rebuild PushNotificationCounter objects, turning name back into a type with
 * NotificationType.valueOf. One overload returns all rows; the other filters by a single type.
 * updatePushNotificationDatabase writes a list on a background thread. Each element goes through
 * updateSinglePushNotificationCounter, which builds its values with getContentValues and inserts
 * or updates depending on checkExistsInDB.
 */
package com.alremex.mytaman.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.alremex.mytaman.model.PushNotificationCounter;
import com.alremex.mytaman.notification.MyFirebaseListenerService;
import com.alremex.mytaman.util.Log;

import java.util.ArrayList;

public class PushNotificationCounterDBHelper extends MyTamanDBHelper<PushNotificationCounter> {
    /**
     * count is declared TEXT, so the int written by getContentValues is stored as text, and getInt
     * converts it back on read.
     */
    static final String SQL_CREATE_ENTRIES =
        "CREATE TABLE push_notifications_counter (" +
            "_id INTEGER"+PRIMARY_KEY+"," +
            "name" + TEXT_TYPE +COMMA_SEP+
            "count" + TEXT_TYPE +
            ")";

    /**
     * MyTamanDBHelper.completeClear runs this statement before recreating all tables.
     */
    static final String SQL_DELETE_ENTRIES =
        "DROP TABLE IF EXISTS push_notifications_counter";

    public PushNotificationCounterDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * A null context returns an empty list without opening the database. Rows come back unsorted.
     */
    public static ArrayList<PushNotificationCounter> retrieveFromDatabase(Context context){
        SQLiteDatabase db;
        ArrayList<PushNotificationCounter> pushNotificationCounterArrayList = new ArrayList<>();
        if(context != null) {
            PushNotificationCounterDBHelper dbHelper = new PushNotificationCounterDBHelper(context);

            db = dbHelper.getReadableDatabase();

            String[] projection = {
                "push_notifications_counter" + MyTamanDBHelper.DOT + "name",
                "push_notifications_counter" + MyTamanDBHelper.DOT + "count",
            };

            Cursor cursor = db.query(
                "push_notifications_counter",       // The table to query
                projection,                 // The array of columns to return (pass null to get all)

                null,  // The columns for the WHERE clause
                null,       // The values for the WHERE clause
                null,                       // don't group the rows
                null,                       // don't filter by row groups
                null                  // The sort order
            );

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PushNotificationCounter pushNotificationCounter = new PushNotificationCounter();

                // valueOf needs the stored text to equal an enum constant name and throws
                // IllegalArgumentException otherwise. Stored names match only while
                // NotificationType's toString returns the constant name, since saving uses
                // toString.
                pushNotificationCounter.name = MyFirebaseListenerService.NotificationType.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                // getInt converts the text stored in the TEXT column back to a number.
                pushNotificationCounter.count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
                
                pushNotificationCounterArrayList.add(pushNotificationCounter);
                cursor.moveToNext();
            }
            cursor.close();
            db.close();
        }
        return pushNotificationCounterArrayList;
    }

    /**
     * Matches name against the given type's toString, so the list normally has zero or one
     * element, more only if duplicate names were stored. A null type throws at toString.
     */
    public static ArrayList<PushNotificationCounter> retrieveFromDatabase(Context context, MyFirebaseListenerService.NotificationType NotificationType){
        SQLiteDatabase db;
        ArrayList<PushNotificationCounter> pushNotificationCounterArrayList = new ArrayList<>();
        if(context != null) {
            PushNotificationCounterDBHelper dbHelper = new PushNotificationCounterDBHelper(context);

            db = dbHelper.getReadableDatabase();

            String[] projection = {
                "push_notifications_counter" + MyTamanDBHelper.DOT + "name",
                "push_notifications_counter" + MyTamanDBHelper.DOT + "count",
            };

            String selection = "name = ?";
            String[] selectionArgs = {NotificationType.toString()};

            Cursor cursor = db.query(
                "push_notifications_counter",       // The table to query
                projection,                 // The array of columns to return (pass null to get all)

                selection,  // The columns for the WHERE clause
                selectionArgs,       // The values for the WHERE clause
                null,                       // don't group the rows
                null,                       // don't filter by row groups
                null                  // The sort order
            );

            // No matching row leaves the cursor past the last row at once, which gives an empty
            // list.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PushNotificationCounter pushNotificationCounter = new PushNotificationCounter();

                pushNotificationCounter.name = MyFirebaseListenerService.NotificationType.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                pushNotificationCounter.count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));

                pushNotificationCounterArrayList.add(pushNotificationCounter);
                cursor.moveToNext();
            }
            cursor.close();
            db.close();
        }
        return pushNotificationCounterArrayList;
    }

    /**
     * Returns at once, while the writes run later on the thread pool after logging the list size.
     * A read made right after may not see them yet.
     */
    public static void updatePushNotificationDatabase(final Context context, final  ArrayList<PushNotificationCounter> PushNotificationsArrayList){
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                Log.d("updatePushNotificationCounter", Integer.toString(PushNotificationsArrayList.size()));
                SQLiteDatabase db;
                PushNotificationCounterDBHelper dbHelper = new PushNotificationCounterDBHelper(context);
                // One writable connection serves the whole list and is closed once, after the
                // loop.
                db = dbHelper.getWritableDatabase();
                for (PushNotificationCounter pushNotificationCounter : PushNotificationsArrayList) {
                    updateSinglePushNotificationCounter(db, pushNotificationCounter);
                }

                db.close();
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The caller owns db. The stored count is overwritten, not added to: a row holding 3 for a
     * type becomes 5 when count 5 is passed, not 8. name must not be null, because toString is
     * called on it.
     */
    public static void updateSinglePushNotificationCounter(SQLiteDatabase db, PushNotificationCounter pushNotificationCounter){
        // Create a new map of values, where column names are the keys
        ContentValues values = getContentValues(pushNotificationCounter);

        if(!checkExistsInDB(db, "push_notifications_counter",
            "name", pushNotificationCounter.name.toString()))
        {
            // Insert the new row
            db.insert("push_notifications_counter", null, values);
        }
        else
        {
            // Which row to update, based on the name
            String selection = "name = ?";
            String[] selectionArgs = {pushNotificationCounter.name.toString()};

            db.update("push_notifications_counter", values, selection, selectionArgs);
        }

    }

    /**
     * name is stored through toString, the same form used for the existence check and the update
     * selection.
     */
    public  static ContentValues getContentValues(PushNotificationCounter pushNotificationCounter){
        ContentValues values = new ContentValues();
        values.put("name", pushNotificationCounter.name.toString());
        values.put("count", pushNotificationCounter.count);
        return values;
    }
}
