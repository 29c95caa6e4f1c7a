/*
 * Mirrors vendor records into a local SQLite table named vendor and reads them back.
 * retrieveFromDatabase opens a readable database, selects every row with no filter or ordering,
 * and builds one Vendor per row. updateVendorDatabase runs on a thread-pool AsyncTask and passes
 * each Vendor to updateSingleVendor. updateSingleVendor inserts the row when its vendor_id is not
 * yet stored and updates it otherwise. The enum and the rating are stored as text and converted
 * back on read, so reads depend on the write format: vendor_type holds the enum constant name and
 * the rating holds Double.toString output.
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
import com.alremex.mytaman.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class VendorDBHelper extends MyTamanDBHelper {
	
	/**
	 * Opens the database "myTamanDB" at schema version 4. VendorEventDBHelper and VisitDBHelper
	 * pass the same name and version, so all three reach one database file.
	 */
	public VendorDBHelper(Context context) {
		super(context, "myTamanDB", null, 4);
	}

	/**
	 * _ID is the SQLite row key, while vendor_id holds the record's own id and is the column used
	 * to match rows on upsert. The schema does not make vendor_id unique; only the existence check
	 * in updateSingleVendor keeps one row per id.
	 */
	static final String SQL_CREATE_ENTRIES =
			"CREATE TABLE vendor (" +
					BaseColumns._ID + " INTEGER PRIMARY KEY," +
					"vendor_id" + " TEXT," +
					"name" + " TEXT," +
					"description" + " TEXT," + 
					"vendor_type" + " TEXT," + 
					"full_contact_number" + " TEXT," + 
					"service_offered" + " BOOLEAN," + 
					"address" + " TEXT," + 
					"operating_hours" + " TEXT," + 
					"vendor_rating_avg_score" + " TEXT," + 
					"image_url" + " TEXT," + 
					"image_thumb_url" + " BOOLEAN," +
					"qr_code_image_url" + " TEXT," +
					"qr_code_image_thumb_url" + " TEXT," +
					"cover_image_url" + " TEXT," +
					"cover_image_thumb_url" + " BOOLEAN" +
					" )";

	public static final String SQL_DELETE_ENTRIES =
	    "DROP TABLE IF EXISTS vendor";
	
	/**
	 * Returns an empty list when context is null. Otherwise it reads all rows in whatever order
	 * SQLite returns them, and opens and closes its own helper and database on each call.
	 */
	public static ArrayList<Vendor> retrieveFromDatabase(BaseActivity context){
		ArrayList<Vendor> VendorList = new ArrayList<Vendor>();

		if (context != null) {
			VendorDBHelper Helper = new VendorDBHelper(context);
			SQLiteDatabase db = Helper.getReadableDatabase();

			// Define a projection that specifies which columns from the database
			// you will actually use after this query.
			String[] projection = {
					"vendor" + "." + "vendor_id",
					"vendor" + "." + "name",
					"vendor" + "." + "description",
					"vendor" + "." + "vendor_type",
					"vendor" + "." + "full_contact_number",
					"vendor" + "." + "service_offered",
                    "vendor" + "." + "address",
                    "vendor" + "." + "operating_hours",
                    "vendor" + "." + "vendor_rating_avg_score",
					"vendor" + "." + "image_url",
                    "vendor" + "." + "image_thumb_url",
                    "vendor" + "." + "qr_code_image_url",
                    "vendor" + "." + "qr_code_image_thumb_url",
                    "vendor" + "." + "cover_image_url",
                    "vendor" + "." + "cover_image_thumb_url"
			};

			Cursor cursor = db.query(
					"vendor",        // FROM table
					projection,  // select
					null,   // where
					null,                // no where args
					null,                // no group by
					null,                // no having
					null         // no order by
			);

			// On an empty result, moveToFirst leaves the cursor after the last row, so the loop
			// body never runs and the list stays empty.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				
				Vendor currentVendor = new Vendor();
				currentVendor.id = cursor.getString(cursor.getColumnIndexOrThrow("vendor_id"));
				currentVendor.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
				currentVendor.description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
				// valueOf throws IllegalArgumentException unless the stored text exactly equals a
				// VendorType constant name, and it throws NullPointerException for a null column;
				// either aborts the whole read.
				currentVendor.vendorType = Vendor.VendorType.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("vendor_type")));
				currentVendor.fullContactNumber = cursor.getString(cursor.getColumnIndexOrThrow("full_contact_number"));
				currentVendor.serviceOffered = cursor.getString(cursor.getColumnIndexOrThrow("service_offered"));
				currentVendor.address = cursor.getString(cursor.getColumnIndexOrThrow("address"));
				currentVendor.operatingHours = cursor.getString(cursor.getColumnIndexOrThrow("operating_hours"));
				// Parses the text written by Double.toString in updateSingleVendor, for example
				// "4.5" becomes 4.5. A null or non-numeric value throws.
				currentVendor.vendorRatingAverageScore = Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("vendor_rating_avg_score")));

                // Android's cursor drops everything up to the last dot when looking up a column,
                // so "vendor.image_url" resolves to the image_url column just like the unqualified
                // names above.
                currentVendor.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("vendor" + "." + "image_url"));
                currentVendor.imageThumbUrl = cursor.getString(cursor.getColumnIndexOrThrow("vendor" + "." + "image_thumb_url"));
                currentVendor.qrCodeImageUrl = cursor.getString(cursor.getColumnIndexOrThrow("vendor" + "." + "qr_code_image_url"));
                currentVendor.qrCodeImageThumbUrl = cursor.getString(cursor.getColumnIndexOrThrow("vendor" + "." + "qr_code_image_thumb_url"));
                currentVendor.coverImageUrl = cursor.getString(cursor.getColumnIndexOrThrow("vendor" + "." + "cover_image_url"));
                currentVendor.coverImageThumbUrl = cursor.getString(cursor.getColumnIndexOrThrow("vendor" + "." + "cover_image_thumb_url"));

				VendorList.add(currentVendor);

				cursor.moveToNext();
			}
			cursor.close();
			db.close();
		}

	    return VendorList; 
	    
	}
	
	
	/**
	 * Returns at once and does the writes on a pooled background thread, so the caller gets no
	 * completion signal. A retrieveFromDatabase issued right after may still see the old rows.
	 */
	public static void updateVendorDatabase(final Context context, final ArrayList<Vendor> vendorArrayList) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				Log.d("updateAnnouncementList", Integer.toString(vendorArrayList.size()));
				AnnoucementDBHelper annoucementDBHelper = new AnnoucementDBHelper(context);
				SQLiteDatabase announcementdatabase = annoucementDBHelper.getWritableDatabase();
		        
				for (Vendor vendor : vendorArrayList)
				{
					updateSingleVendor(announcementdatabase, vendor);
				}
		        
		        
		        announcementdatabase.close();
				return null;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Upsert keyed on vendor_id. It copies every field into ContentValues, storing vendor_type as
	 * its toString text and the rating as decimal text. It inserts when no row has this id and
	 * otherwise overwrites the matching rows. vendorType must be non-null. The connection stays
	 * open because the caller owns it.
	 */
	public static void updateSingleVendor(SQLiteDatabase announcementdatabase, Vendor vendor){
		ContentValues values = new ContentValues();
		values.put("vendor_id", vendor.id);
		values.put("name", vendor.name);
		values.put("description", vendor.description);
		values.put("vendor_type", vendor.vendorType.toString());
		values.put("full_contact_number", vendor.fullContactNumber);
		values.put("service_offered", vendor.serviceOffered);
		values.put("address", vendor.address);
		values.put("operating_hours", vendor.operatingHours);
		values.put("vendor_rating_avg_score", Double.toString(vendor.vendorRatingAverageScore));
		values.put("image_url", vendor.imageUrl);
		values.put("image_thumb_url", vendor.imageThumbUrl);
		values.put("qr_code_image_url", vendor.qrCodeImageUrl);
		values.put("qr_code_image_thumb_url", vendor.qrCodeImageThumbUrl);
		values.put("cover_image_url", vendor.coverImageUrl);
		values.put("cover_image_thumb_url", vendor.coverImageThumbUrl);
		

		boolean ifExists = MyTamanDBHelper.checkExistsInDB(announcementdatabase, "vendor", "vendor_id", vendor.id);
		if (!ifExists) {
			announcementdatabase.insert("vendor", null, values);
		} else {
			String selection = "vendor_id = ?";
			String selectionArgs[] = { vendor.id};
			announcementdatabase.update("vendor", values, selection, selectionArgs);
		}
	}
	
	/**
	 * Partial update: only the columns named in fieldList are written, for the row matched on
	 * vendor_id, through MyTamanDBHelper.updateSingleRow.
	 */
	static void updateSingleVendor(SQLiteDatabase announcementdatabase, String vendorID, HashMap<String, Object> fieldList) {
		MyTamanDBHelper.updateSingleRow(announcementdatabase, "vendor", "vendor_id", vendorID, fieldList);
	}
}
