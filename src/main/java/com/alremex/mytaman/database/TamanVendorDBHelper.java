/*
 * Stores links between a taman and a vendor, with a priority, in the taman_vendor table, keyed by
 * taman_vendor_id. updateVendorDatabase upserts a list in the background through
 * updateSingleVendor. A second overload writes chosen columns of one row through the inherited
 * updateSingleRow.
 */
package com.alremex.mytaman.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.alremex.mytaman.model.TamanVendor;
import com.alremex.mytaman.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class TamanVendorDBHelper extends MyTamanDBHelper {
    /**
     * priority is an INTEGER column filled from TamanVendor.priority; taman_id and vendor_id are
     * stored as plain text.
     */
    final static String SQL_CREATE_ENTRIES = "CREATE TABLE taman_vendor (_id INTEGER PRIMARY KEY,"
            + "taman_vendor_id TEXT,"
            + "taman_id TEXT,"
            + "vendor_id TEXT,"
            + "priority INTEGER )";

    public final static String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS taman_vendor";

    public String id;
    public int priority;
    public String tamanID;
    public String vendorID;

    public TamanVendorDBHelper(Context context) {
        super(context, "myTamanDB", null, 4);
    }

    /**
     * The writable database is opened through an AnnoucementDBHelper instance, so taman_vendor
     * must exist in the database that helper opens. The method returns before the writes finish,
     * and the database is closed after the loop.
     */
    public static void updateVendorDatabase(final Context context, final ArrayList<TamanVendor> tamanVendorArrayList) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... data) {

                Log.d("updateAnnouncementList", Integer.toString(tamanVendorArrayList.size()));

                AnnoucementDBHelper dbHelper = new AnnoucementDBHelper(context);
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                for (TamanVendor tamanVendor: tamanVendorArrayList) {
                   updateSingleVendor(db, tamanVendor);
                }

                db.close();
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Upserts by taman_vendor_id, inserting when no row matches and updating the row otherwise.
     * The caller owns db and closes it.
     */
    public static void updateSingleVendor(SQLiteDatabase db, TamanVendor tamanVendor) {
        ContentValues values = new ContentValues();
        values.put("taman_vendor_id", tamanVendor.id);
        values.put("taman_id", tamanVendor.tamanID);
        values.put("vendor_id", tamanVendor.vendorID);
        values.put("priority", tamanVendor.priority);

        if (!checkExistsInDB(db, "taman_vendor", "taman_vendor_id", tamanVendor.id)) {
            db.insert("taman_vendor", null, values);
        }
        else {
            String selection = "taman_vendor_id = ?";
            String[] selectionArgs = {tamanVendor.id};
            db.update("taman_vendor", values, selection, selectionArgs);
        }
    }

    /**
     * Package-private; delegates to updateSingleRow with the table and key column fixed, passing
     * only the columns present in the map.
     */
    static void updateSingleVendor(SQLiteDatabase db, String key, HashMap<String, Object> valueHashMap) {
        updateSingleRow(db, "taman_vendor", "taman_vendor_id", key, valueHashMap);
    }
}
