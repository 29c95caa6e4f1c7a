/*
 * Keeps emergency contacts in the EmergencyContact table of the shared myTamanDB database.
 * retrieveFromDatabase reads every row into EmergencyContact objects through mapColumnsToClass.
 * updateDatabase upserts a list on the AsyncTask thread pool, keyed by emergency_contact_id, using
 * getContentValues for the column values. taman_id is written, but reads map back only the id,
 * name and contact number.
 */
package com.alremex.mytaman.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.model.EmergencyContact;
import com.alremex.mytaman.util.Log;

import java.util.ArrayList;

public class EmergencyContactDBHelper extends MyTamanDBHelper<EmergencyContact> {

    public EmergencyContactDBHelper(Context context) {
        // Uses the same database name and version as the other helpers, so all these tables live
        // in one file.
        super(context, "myTamanDB", null, 4);
    }

    static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + "EmergencyContact" + " (" +
                    "_id" + " INTEGER PRIMARY KEY," + "emergency_contact_id" + " TEXT" + "," +
                        "taman_id" + " TEXT" + "," +
                    "name" + " TEXT" + "," +
                        "contact_no" + " TEXT" +
                    ")";

    /**
     * Drops the table built by SQL_CREATE_ENTRIES. In that table _id is SQLite's row key and
     * emergency_contact_id is the id used for lookups.
     */
    static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + "EmergencyContact";

    // All column
    private static final String[] SELECT_ALL_COLUMNS = {
            "EmergencyContact._id",
            "EmergencyContact.emergency_contact_id",
            "EmergencyContact.taman_id",
            "EmergencyContact.name",
            "EmergencyContact.contact_no"
    };

    /**
     * Returns every contact in the table's natural order, without sorting. A null activity or an
     * empty table gives an empty list. The helper opens and closes its own connection on the
     * calling thread.
     */
    public static ArrayList<EmergencyContact> retrieveFromDatabase(BaseActivity activity){
        Log.d("EmergencyContactDBHelper", "Retreive From Database");
        ArrayList<EmergencyContact> userList = new ArrayList<>();
        if(activity!=null){
            EmergencyContactDBHelper mDbHelper = new EmergencyContactDBHelper(activity);
            SQLiteDatabase db = mDbHelper.getReadableDatabase();

            Cursor cursor = db.query(
                    "EmergencyContact",  // The table to query
                    SELECT_ALL_COLUMNS,                     // The columns to return
                    null,                     // The columns for the WHERE clause
                    null,                     // The values for the WHERE clause
                    null,                     // don't group the rows
                    null,                     // don't filter by row groups
                    null                 // The sort order
            );
            // The count check skips the loop when the cursor is empty.
            if(cursor.getCount()>0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    EmergencyContact emergencyContactItem = mapColumnsToClass(cursor);
                    userList.add(emergencyContactItem);
                    cursor.moveToNext();
                }
            }
            cursor.close();
            db.close();
        }


        return userList;
    }

    /**
     * Inserts contacts whose id is not stored yet and overwrites the rest; rows missing from the
     * list are kept. The method returns before the background work finishes.
     */
    public static void updateDatabase(final Context context, final ArrayList<EmergencyContact> emergencyArrayList){
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Log.d("updateEmergencyList", Integer.toString(emergencyArrayList.size()));
                SQLiteDatabase mDb = (new EmergencyContactDBHelper(context)).getWritableDatabase();
                for(EmergencyContact EmergencyContactItem : emergencyArrayList) {
                    ContentValues values = getContentValues(EmergencyContactItem);

                    String id = EmergencyContactItem.id;
                    String selection = "emergency_contact_id" + " = ?";
                    String[] selectionArgs = {id};
                    // checkExistsInDB comes from MyTamanDBHelper, and its result decides between
                    // insert and update for this id.
                    if(!checkExistsInDB(mDb, "EmergencyContact", "emergency_contact_id", id)){
                        // data not exists yet
                        mDb.insert(
                                "EmergencyContact",
                                null, // nullColumnHack
                                values);
                    }
                    else{
                        mDb.update(
                                "EmergencyContact",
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
     * Expects the cursor to sit on a row that holds the named columns. taman_id is not copied, so
     * tammanId keeps its default value.
     */
    private static EmergencyContact mapColumnsToClass(Cursor cursor){
        EmergencyContact emergencyContactItem = new EmergencyContact();
        // Id
        emergencyContactItem.id = cursor.getString(cursor.getColumnIndexOrThrow("emergency_contact_id"));

        emergencyContactItem.name= cursor.getString(cursor.getColumnIndexOrThrow("name"));

        emergencyContactItem.contactNumber= cursor.getString(cursor.getColumnIndexOrThrow("contact_no"));

        return emergencyContactItem;
    }

    /**
     * These keys must match the columns in SQL_CREATE_ENTRIES. A new field needs a column here and
     * also a read in mapColumnsToClass.
     */
    public static ContentValues getContentValues(EmergencyContact emergencyContactItem){
        ContentValues values = new ContentValues();
        values.put("emergency_contact_id", emergencyContactItem.id);
        values.put("taman_id", emergencyContactItem.tammanId);
        values.put("name", emergencyContactItem.name);
        values.put("contact_no", emergencyContactItem.contactNumber);
        return values;
    }

}
