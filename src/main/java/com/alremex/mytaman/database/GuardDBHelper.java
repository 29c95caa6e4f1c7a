/*
 * Keeps guard contacts in the GuardContact table of the shared myTamanDB database.
 * retrieveFromDatabase reads every row through mapColumnsToClass, and updateDatabase upserts a
 * list on the AsyncTask thread pool, keyed by guard_contact_id. Both methods open their connection
 * through EmergencyContactDBHelper, which names the same database file and version, so they reach
 * the GuardContact table there.
 */
package com.alremex.mytaman.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.model.Guard;
import com.alremex.mytaman.util.Log;

import java.util.ArrayList;

public class GuardDBHelper extends MyTamanDBHelper<Guard>{

    public GuardDBHelper(Context context) {
        // Uses the same database name and version as the other helpers, so every table lives in
        // one file.
        super(context, "myTamanDB", null, 4);
    }

    //SQL
    static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + "GuardContact" + " (" +
                    "_id" + " INTEGER PRIMARY KEY," +
                    "guard_contact_id" + " TEXT" + "," +
                    "name" + " TEXT" + "," +
                    "country_code" + " TEXT" + "," +
                    "contact_no" + " TEXT" + "" +
                    ")";

    /**
     * Drops the table built by SQL_CREATE_ENTRIES. In that table _id is SQLite's row key and
     * guard_contact_id is the id used for lookups.
     */
    static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + "GuardContact";

    // All column
    private static final String[] SELECT_ALL_COLUMNS = {
            "GuardContact._id",
            "GuardContact.guard_contact_id",
            "GuardContact.name",
            "GuardContact.country_code",
            "GuardContact.contact_no",
    };

    /**
     * Returns every guard contact, unsorted. A null activity or an empty table gives an empty
     * list, and the connection is opened and closed on the calling thread.
     */
    public static ArrayList<Guard> retrieveFromDatabase(BaseActivity activity){
        Log.d("GuardDBHelper", "Retreive From Database");
        ArrayList<Guard> userList = new ArrayList<>();
        if(activity!=null){
            // EmergencyContactDBHelper opens the same myTamanDB file at version 4, so the
            // GuardContact table can be queried through it.
            EmergencyContactDBHelper mDbHelper = new EmergencyContactDBHelper(activity);
            SQLiteDatabase db = mDbHelper.getReadableDatabase();

            Cursor cursor = db.query(
                    "GuardContact",  // The table to query
                    SELECT_ALL_COLUMNS,                     // The columns to return
                    null,                     // The columns for the WHERE clause
                    null,                     // The values for the WHERE clause
                    null,                     // don't group the rows
                    null,                     // don't filter by row groups
                    null                 // The sort order
            );
            if(cursor.getCount()>0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Guard guardItem = mapColumnsToClass(cursor);
                    userList.add(guardItem);
                    cursor.moveToNext();
                }
            }
            cursor.close();
            db.close();
        }


        return userList;
    }

    /**
     * Inserts guards whose id is not stored yet and overwrites the rest; rows missing from the
     * list stay in the table. The method returns before the writes finish.
     */
    public static void updateDatabase(final Context context, final ArrayList<Guard> guardArrayList){
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Log.d("updateEmergencyList", Integer.toString(guardArrayList.size()));
                SQLiteDatabase mDb = (new EmergencyContactDBHelper(context)).getWritableDatabase();
                for(Guard guardItem : guardArrayList){
                    ContentValues values = getContentValues(guardItem);

                    String id = guardItem.id;
                    String selection = "guard_contact_id" + " = ?";
                    String[] selectionArgs = {id};
                    // Matching on guard_contact_id rather than _id keeps one row per guard id.
                    if(!checkExistsInDB(mDb, "GuardContact", "guard_contact_id", id)){
                        // data not exists yet
                        mDb.insert(
                                "GuardContact",
                                null, // nullColumnHack
                                values);
                    }
                    else{
                        mDb.update(
                                "GuardContact",
                                values,
                                selection,
                                selectionArgs);
                    }
                }
                mDb.close();
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Copies the four named columns into a new Guard. _id is selected but not copied.
     */
    private static Guard mapColumnsToClass(Cursor cursor){
        Guard guardItem = new Guard();

        guardItem.id = cursor.getString(cursor.getColumnIndexOrThrow("guard_contact_id"));

        guardItem.name= cursor.getString(cursor.getColumnIndexOrThrow("name"));

        guardItem.countryCode = cursor.getString(cursor.getColumnIndexOrThrow("country_code"));

        guardItem.contactNumber= cursor.getString(cursor.getColumnIndexOrThrow("contact_no"));

        return guardItem;
    }

    /**
     * These keys must match the column names in SQL_CREATE_ENTRIES, and each field written here is
     * read back in mapColumnsToClass.
     */
    public static ContentValues getContentValues(Guard guardItem){
        ContentValues values = new ContentValues();

        values.put("guard_contact_id", guardItem.id);
        values.put("name", guardItem.name);
        values.put("country_code", guardItem.countryCode);
        values.put("contact_no", guardItem.contactNumber);

        return values;
    }
}
