/*
 * Stores vendor events in the vendor_event table of the shared database and reads them back.
 * retrieveFromDatabase returns every row as a Vendor.Event, with no filter or order.
 * updateVendorDatabase upserts a list on a background thread. Each upsert in
 * updateSingleVendorEvent also queues the event's image URL with DownloadImageTaskQueuesManager.
 */
package com.alremex.mytaman.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.provider.BaseColumns;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.model.Vendor;
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTaskQueuesManager;

import java.util.ArrayList;
import java.util.HashMap;

public class VendorEventDBHelper extends MyTamanDBHelper {

    public VendorEventDBHelper(Context context) {
        super(context, "myTamanDB", null, 4);
    }

    /**
     * vendor_event_id is the key matched on upsert. The vendor name and logo are kept on the event
     * row itself, and retrieveFromDatabase reads them from here without joining the vendor table.
     */
    static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE vendor_event (" +
                    BaseColumns._ID + " INTEGER PRIMARY KEY," +
                    "vendor_event_id" + " TEXT," +
                    "imageUrl" + " TEXT," +
                    "description" + " TEXT," +
                    "vendor_id" + " TEXT," +
                    "vendor_name" + " TEXT," +
                    "vendor_logo_image" + " TEXT" +
                    " )";

    public static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS vendor_event";

    /**
     * Returns an empty list when context is null. The database is opened through VendorDBHelper,
     * which passes the same name and version, so the query reaches the same file and its
     * vendor_event table.
     */
    public static ArrayList<Vendor.Event> retrieveFromDatabase(BaseActivity context){
        ArrayList<Vendor.Event> vendorEventList = new ArrayList<Vendor.Event>();

        if (context != null) {
            VendorDBHelper Helper = new VendorDBHelper(context);
            SQLiteDatabase db = Helper.getReadableDatabase();

            // Define a projection that specifies which columns from the database
            // you will actually use after this query.
            String[] projection = {
                    "vendor_event" + "." + "vendor_event_id",
                    "vendor_event" + "." + "imageUrl",
                    "vendor_event" + "." + "description",
                    "vendor_event" + "." + "vendor_id",
                    "vendor_event" + "." + "vendor_name",
                    "vendor_event" + "." + "vendor_logo_image"
            };

            Cursor cursor = db.query(
                    "vendor_event",        // FROM table
                    projection,  // select
                    null,   // where
                    null,                // no where args
                    null,                // no group by
                    null,                // no having
                    null         // no order by
            );

            // With no rows, moveToFirst leaves the cursor after the last row and the loop is
            // skipped.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                Vendor.Event currentEvent = new Vendor.Event();
                currentEvent.id = cursor.getString(cursor.getColumnIndexOrThrow("vendor_event_id"));
                currentEvent.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("imageUrl"));
                currentEvent.description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
                currentEvent.vendorID = cursor.getString(cursor.getColumnIndexOrThrow("vendor_id"));
                currentEvent.vendorName = cursor.getString(cursor.getColumnIndexOrThrow("vendor_name"));
                currentEvent.vendorLogoImage = cursor.getString(cursor.getColumnIndexOrThrow("vendor_logo_image"));


                vendorEventList.add(currentEvent);

                cursor.moveToNext();
            }
            cursor.close();
            db.close();
        }

        return vendorEventList; 

    }


    /**
     * Returns immediately. The rows are written on a pooled AsyncTask thread over one writable
     * connection, which is closed after the last event, and the caller is not told when the work
     * ends.
     */
    public static void updateVendorDatabase(final Context context, final ArrayList<Vendor.Event> vendorEventArrayList) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                VendorEventDBHelper vendorEventDBHelper = new VendorEventDBHelper(context);
                SQLiteDatabase vendorEventdatabase = vendorEventDBHelper.getWritableDatabase();

                for (Vendor.Event event : vendorEventArrayList)
                {
                    updateSingleVendorEvent(vendorEventdatabase, event);
                }


                vendorEventdatabase.close();
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Upsert keyed on vendor_event_id. It inserts when no row carries this id, and otherwise
     * overwrites all six columns of the matching rows. The connection is left open for the caller.
     */
    public static void updateSingleVendorEvent(SQLiteDatabase vendorEventdatabase, Vendor.Event event){
        ContentValues values = new ContentValues();
        values.put("vendor_event_id", event.id);
        values.put("imageUrl", event.imageUrl);
        values.put("description", event.description);
        values.put("vendor_id", event.vendorID);
        values.put("vendor_name", event.vendorName);
        values.put("vendor_logo_image", event.vendorLogoImage);

        boolean ifExists = MyTamanDBHelper.checkExistsInDB(vendorEventdatabase, "vendor_event", "vendor_event_id", event.id);
        if (!ifExists) {
            vendorEventdatabase.insert("vendor_event", null, values);
        } else {
            String selection = "vendor_event_id = ?";
            String selectionArgs[] = { event.id };
            vendorEventdatabase.update("vendor_event", values, selection, selectionArgs);
        }
        // Runs after both the insert and the update paths, so an event written again has its
        // imageUrl queued again.
        DownloadImageTaskQueuesManager.commonManager.enqueue(null, event.imageUrl, false, null, false);
    }

    /**
     * Writes only the columns named in fieldList for the row with this vendor_event_id, through
     * MyTamanDBHelper.updateSingleRow.
     */
    static void updateSingleVendorEvent(SQLiteDatabase vendorEventdatabase, String vendorEventID, HashMap<String, Object> fieldList) {
        MyTamanDBHelper.updateSingleRow(vendorEventdatabase, "vendor_event", "vendor_event_id", vendorEventID, fieldList);
    }

}
