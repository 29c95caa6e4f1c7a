/*
 * Stores Visit records in a SQLite "visit" table and reads them back together with each creator's
 * user details. Reads run on the caller's thread and return visits expected before a given time,
 * newest first, joined to tamanUser rows. Writes run on the AsyncTask thread pool: each visit is
 * inserted or updated by visit_id, and its creator is written to the user table once per batch
 * through a shared list of ids already handled. Times are kept as UTC strings in one fixed-width
 * pattern, so text comparison in SQL follows time order.
 */
package com.alremex.mytaman.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.provider.BaseColumns;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.model.Contact;
import com.alremex.mytaman.model.TamanUser;
import com.alremex.mytaman.model.Visit;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.TimeZoneUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class VisitDBHelper extends MyTamanDBHelper<Visit> {

	public VisitDBHelper(Context context) {
		super(context, "myTamanDB", null, 4);
	}

	/**
	 * _ID is only a local row key; visit_id carries the visit's own id and has no UNIQUE
	 * constraint, so the existence check in updateSingleVisit is what keeps it to one row per
	 * visit.
	 */
	static final String SQL_CREATE_ENTRIES =
			"CREATE TABLE visit (" +
					BaseColumns._ID + " INTEGER PRIMARY KEY," +
					"visit_id" + " TEXT," +
					"contact" + " TEXT," +
					"creator" + " TEXT," +
					"arrivalTimeExpected" + " TEXT," +
					"arrivalTimeActual" + " TEXT," +
					"departureTime" + " TEXT," +
					"description" + " TEXT," + 
					"remarks" + " TEXT," + 
					"status" + " TEXT," +
					"hasUserObjection" + " BOOLEAN," + 
					"hasRespondedToHasUserObjection" + " BOOLEAN" + 
					" )";

	static final String SQL_DELETE_ENTRIES =
	    "DROP TABLE IF EXISTS visit";

	/**
	 * Returns an empty list when context is null. Only visits with arrivalTimeExpected strictly
	 * before startTimeExclusive are returned, and a limitSize of 0 means no LIMIT. Passing the
	 * earliest arrivalTimeExpected of one result as the next start gives the following batch.
	 */
	public static ArrayList<Visit> retrieveFromDatabase(BaseActivity context, Date startTimeExclusive, int limitSize){
		Log.d("VisitDBHelper", String.format("retrieveFromDatabase, %s, %d", TimeZoneUtil.getUTCStringFromLocalTime(startTimeExclusive, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"), limitSize));
		ArrayList<Visit> visitList = new ArrayList<>();

		if (context != null) {
			VisitDBHelper Helper = new VisitDBHelper(context);
			SQLiteDatabase db = Helper.getReadableDatabase();

			// Define a projection that specifies which columns from the database
			// you will actually use after this query.
			String[] projection = {
					"visit" + "." + "visit_id",
					"visit" + "." + "contact",
					"visit" + "." + "creator",
					"visit" + "." + "arrivalTimeExpected",
					"visit" + "." + "arrivalTimeActual",
					"visit" + "." + "departureTime",
					"visit" + "." + "description",
					"visit" + "." + "remarks",
					"visit" + "." + "status",
					"visit" + "." + "hasUserObjection",
					"visit" + "." + "hasRespondedToHasUserObjection",

					"tamanUser" + "." + "tamanUser_id",
					"tamanUser" + "." + "name",
					"tamanUser" + "." + "imageUrl AS taman_user_image_url",
					"tamanUser" + "." + "imageThumbUrl AS taman_user_image_thumb_url"
			};
			
			// This compares strings, not dates, which works only because both sides use the same
			// fixed-width UTC pattern.
			String whereClause = "arrivalTimeExpected < ?";
			String whereArgs[] = { TimeZoneUtil.getUTCStringFromLocalTime(startTimeExclusive, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") };

			// The LEFT JOIN keeps visits whose creator has no tamanUser row; name and both image
			// columns then come back null.
			Cursor cursor = db.query(
					"visit" + " LEFT JOIN tamanUser ON visit.creator=tamanUser.tamanUser_id",        // FROM table
					projection,  // SELECT
					whereClause,   // WHERE
					whereArgs,                // WHERE args
					null,                // no group by
					null,                // no having
					"visit.arrivalTimeExpected DESC",         // ORDER BY
					limitSize == 0 ? null : Integer.toString(limitSize)     //LIMIT
			);

			// On an empty result moveToFirst fails, isAfterLast is already true and the loop is
			// skipped.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				Visit currentVisit = new Visit();

				currentVisit.id = cursor.getString(cursor.getColumnIndexOrThrow("visit_id"));
				currentVisit.description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
				currentVisit.remarks = cursor.getString(cursor.getColumnIndexOrThrow("remarks"));
				currentVisit.arrivalTimeExpected = TimeZoneUtil.parseLocalTimeFromUTCString(cursor.getString(cursor.getColumnIndexOrThrow("arrivalTimeExpected")));
				currentVisit.arrivalTimeActual = TimeZoneUtil.parseLocalTimeFromUTCString(cursor.getString(cursor.getColumnIndexOrThrow("arrivalTimeActual")));
				currentVisit.departureTime = TimeZoneUtil.parseLocalTimeFromUTCString(cursor.getString(cursor.getColumnIndexOrThrow("departureTime")));
				// valueOf needs the stored text to match a constant name exactly; an unknown value
				// throws IllegalArgumentException and aborts the whole read.
				currentVisit.status = Visit.VisitStatus.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("status")));
				currentVisit.hasUserObjection = cursor.getInt(cursor.getColumnIndexOrThrow("hasUserObjection")) != 0;
				currentVisit.hasRespondedToHasUserObjection = cursor.getInt(cursor.getColumnIndexOrThrow("hasRespondedToHasUserObjection")) != 0;
				currentVisit.contact = new Contact();
				currentVisit.contact.id = cursor.getString(cursor.getColumnIndexOrThrow("contact"));
				// The creator id comes from the visit row rather than the joined row, so it is set
				// even when no matching user exists.
				currentVisit.creator = new TamanUser(cursor.getString(cursor.getColumnIndexOrThrow("creator")), cursor.getString(cursor.getColumnIndexOrThrow("name")), null, null);
				// These names must match the AS aliases in the projection, not the tamanUser
				// column names.
				currentVisit.creator.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("taman_user_image_url"));
				currentVisit.creator.imageThumbUrl = cursor.getString(cursor.getColumnIndexOrThrow("taman_user_image_thumb_url"));

				visitList.add(currentVisit);

				cursor.moveToNext();
			}
			cursor.close();
			// Each call opens its own helper and closes the database when done.
			db.close();
		}

	    return visitList; 
	    
	}
	
	/**
	 * Returns at once; the list is read later on a pool thread, so changing it after this call can
	 * race with the loop.
	 */
	public static void updateVisitDatabase(final Context context, final ArrayList<Visit> VisitsArrayList) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				Log.d("updateVisitList", Integer.toString(VisitsArrayList.size()));
				VisitDBHelper announcementDBHelper = new VisitDBHelper(context);
				SQLiteDatabase visitdatabase = announcementDBHelper.getWritableDatabase();
				
				
				// Ids of creators already written in this batch, so a user who created many visits
				// is written once.
				ArrayList<String> tamanUserIDList = new ArrayList<String>();
				
				for (Visit visit : VisitsArrayList)
				{
					updateSingleVisit(visitdatabase, visit, tamanUserIDList);
				}
		        
		        
		        visitdatabase.close();
				return null;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Writes displayList, then updateList, then newList, then deletes. A visit present in several
	 * lists is written each time, so the newList copy wins, and since deletion runs last, an id in
	 * deleteList ends up removed even if it was written above.
	 */
	public static void updateDatabase(final Context context,
			final ArrayList<Visit> newList, 
			final ArrayList<Visit> updateList,
			final ArrayList<String> deleteList, 
			final ArrayList<Visit> displayList) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				
				VisitDBHelper visitHelper = new VisitDBHelper(context);
				SQLiteDatabase visitDB = visitHelper.getWritableDatabase();
				
				int newListSize = newList.size();
				int updateListSize = updateList.size();
				int displayListSize = displayList.size();
				
				ArrayList<String> tamanUserIDList = new ArrayList<>();
				for (int i = 0; i < displayListSize; i++)
				{
					updateSingleVisit(visitDB, displayList.get(i), tamanUserIDList);
				}

				for (int i = 0; i < updateListSize; i++)
				{
					updateSingleVisit(visitDB, updateList.get(i), tamanUserIDList);
				}

				for (int i = 0; i < newListSize; i++)
				{
					updateSingleVisit(visitDB, newList.get(i), tamanUserIDList);
				}
				
				if (deleteList.size() > 0){
					// Builds one placeholder per id: n-1 NUL chars each become "?," and a final
					// "?" is appended. For three ids: "?,?," + "?)" gives "visit_id IN (?,?,?)".
					// The size check matters because an empty list would make new char[-1] throw.
					MyTamanDBHelper.deleteRowsInDB(visitDB, "visit", "visit_id IN (" + new String(new char[deleteList.size()-1]).replace("\0", "?,") + "?)", deleteList.toArray(new String[deleteList.size()]));
				}

				visitDB.close();
				return null;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);		
	}

	/**
	 * Inserts or updates depending on whether a row with this visit_id exists. The visit's creator
	 * must not be null, since its id is read below.
	 */
	private static void updateSingleVisit(SQLiteDatabase database, Visit visit, ArrayList<String> tamanUserIDList) {
		ContentValues values = getContentValues(visit);
		
		
		boolean ifExists = MyTamanDBHelper.checkExistsInDB(database, "visit", "visit_id", visit.id);
		if (!ifExists) {
			database.insert("visit", null, values);
		} else {
			String selection = "visit_id = ?";
			String selectionArgs[] = { visit.id };
			database.update("visit", values, selection, selectionArgs);
		}
		
		//Update user if not already updated
		TamanUser tamanUser = visit.creator;
		String userID = tamanUser.id;
		if (!tamanUserIDList.contains(userID)){
			HashMap<String,Object> user = new HashMap<>();
			user.put("tamanUser_id", (Object) tamanUser.id);
			user.put("name", (Object) tamanUser.name);
			
			// The user is written twice, first from a map holding only the id and name, then from
			// the full object.
			TamanUserDBHelper.updateSingleTamanUser(database, tamanUser.id, user);
			TamanUserDBHelper.updateSingleTamanUser(database, tamanUser);
			tamanUserIDList.add(userID);
		}
	}

	/**
	 * Dereferences contact, creator and status, so each must be non-null. Times go through the
	 * same UTC pattern that retrieveFromDatabase queries and parses, and the booleans are read
	 * back with getInt(...) != 0.
	 */
	public static ContentValues getContentValues(Visit visit) {
		ContentValues values = new ContentValues();
		values.put("visit_id", visit.id);
		values.put("contact", visit.contact.id);
		values.put("creator", visit.creator.id);
		values.put("arrivalTimeExpected", TimeZoneUtil.getUTCStringFromLocalTime(visit.arrivalTimeExpected, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
		values.put("arrivalTimeActual", TimeZoneUtil.getUTCStringFromLocalTime(visit.arrivalTimeActual, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
		values.put("departureTime", TimeZoneUtil.getUTCStringFromLocalTime(visit.departureTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
		values.put("description", visit.description);
		values.put("remarks", visit.remarks);
		values.put("status", visit.status.toString());
		values.put("hasUserObjection", visit.hasUserObjection);
		values.put("hasRespondedToHasUserObjection", visit.hasRespondedToHasUserObjection);
		return values;
	}
	
}
