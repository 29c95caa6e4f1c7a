/*
 * Stores announcements in the "announcement" table of the shared myTamanDB SQLite database and
 * reads them back as Announcement objects. Writes go through updateSingleAnnouncement, which
 * inserts or updates a row by announcement_id and writes each distinct sender through
 * TamanUserDBHelper once per batch. updateAnnouncementDatabase and updateDatabase run that work on
 * the AsyncTask thread pool and return before it finishes. Reads join announcements to tamanUser
 * rows by sender id and page backwards by created_at. Times are stored as UTC text in a
 * fixed-width ISO 8601 pattern, so comparing that text, or taking its MAX, follows time order.
 */
package com.alremex.mytaman.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.model.Announcement;
import com.alremex.mytaman.model.AnnouncementSender;
import com.alremex.mytaman.model.Taman;
import com.alremex.mytaman.model.TamanUser;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.TimeZoneUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class AnnoucementDBHelper extends MyTamanDBHelper<Announcement> {

    public AnnoucementDBHelper(Context context) {
        // Every helper here passes the same database name and version 4, so they all open the same
        // database file.
        super(context, "myTamanDB", null, 4);
    }

    //SQL
    static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + "announcement" + " (" +
                    "_id" + " INTEGER PRIMARY KEY," + "announcement_id" + " TEXT" + "," +
                    "title" + " TEXT" + "," +
                    "subtitle" + " TEXT" + "," +
                    "created_at" + " TEXT" + "," +
                    "updated_at" + " TEXT" + "," +
                    "imageUrl" + " TEXT" + "," +
                    "sender" + " TEXT" + "," +
                    "taman" + " TEXT" + "," +
                    "replies_count" + " INTEGER" + "," +
                    "announcement_type" + " TEXT" + "," +
                    "disable_reply" + " BOOLEAN" +
                    " )";

    /**
     * Drops the table built by SQL_CREATE_ENTRIES. In that table _id is SQLite's row key,
     * announcement_id holds the id used for every lookup, and disable_reply holds 0 or 1.
     */
    static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + "announcement";

    /**
     * Returns the greatest stored updated_at as a local Date, or null when activity is null. The
     * helper opens and closes its own connection on the calling thread.
     */
    public static Date getLastUpdate(BaseActivity activity){
        if(activity!=null) {
            AnnoucementDBHelper mDbHelper = new AnnoucementDBHelper(activity);
            SQLiteDatabase db = mDbHelper.getReadableDatabase();
            String MAX_UPDATED_AT = "Latest";

            // The aggregate is passed as a projection column with an alias, so its value can be
            // read from the cursor by name.
            String query =
                    // select
                    "MAX(announcement.updated_at) AS `"+MAX_UPDATED_AT+"`";

            String[] projection = {
                    query
            };
            Cursor cursor = db.query(
                    "announcement",  // The table to query
                    projection,               // The columns to return
                    null,                     // The columns for the WHERE clause
                    null,                     // The values for the WHERE clause
                    null,                     // don't group the rows
                    null,                     // don't filter by row groups
                    null                 // The sort order
            );
            Date latestDate = null;
            cursor.moveToFirst();
            // An aggregate query without GROUP BY yields one row, so this loop runs once and
            // latestDate holds that row's value.
            while (!cursor.isAfterLast()) {
                latestDate = TimeZoneUtil.parseLocalTimeFromUTCString(cursor.getString(cursor.getColumnIndexOrThrow(MAX_UPDATED_AT)));
                cursor.moveToNext();
            }
            cursor.close();
            db.close();

            return latestDate;
        }else{
            return null;
        }
    }

    /**
     * Returns up to limit announcements created strictly before from, newest first. A limit of 0
     * means no limit, and a null activity gives an empty list. Passing the created_at of the
     * oldest item already shown fetches the next older page.
     */
    public static ArrayList<Announcement> retrieveFromDatabase(BaseActivity activity, Date from, int limit){
        Log.d("AnnoucementDBHelper", String.format("retrieveFromDatabase, %s, %d", TimeZoneUtil.getUTCStringFromLocalTime(from, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"), limit));
        ArrayList<Announcement> announcements = new ArrayList<>();
        if(activity!=null) {
            AnnoucementDBHelper mDbHelper = new AnnoucementDBHelper(activity);
            SQLiteDatabase db = mDbHelper.getReadableDatabase();

            String[] projection = {
                    // select
                    "announcement.announcement_id",
                    "announcement.title",
                    "announcement.subtitle",
                    "announcement.created_at",
                    "announcement.updated_at",
                    "announcement.imageUrl AS announcement_image_url",
                    "announcement.replies_count",
                    "announcement.announcement_type",
                    "announcement.disable_reply",
                    // Tamanuser
                    "tamanUser.tamanUser_id",
                    "tamanUser.name",
                    "tamanUser.imageUrl AS taman_user_image_url",
                    "tamanUser.imageThumbUrl AS taman_user_image_thumb_url"
            };

            String sortOrder = "announcement.created_at" + " DESC";
            // Converted to the same UTC text pattern used when storing, so the text comparison in
            // selection lines up with the stored values.
            String from_utc = TimeZoneUtil.getUTCStringFromLocalTime(from, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            String selection = "created_at" + " < ?";
            String[] selectionValues = { from_utc };
            // For example, limit 20 becomes "20" for the LIMIT clause, while 0 becomes null, which
            // query treats as no limit.
            String limitation = (limit==0)?null:Integer.toString(limit);

            // JOIN with TamanUser table
            Cursor cursor = db.query(
                    "announcement" + " LEFT JOIN " + "tamanUser" +
                            " ON " + "announcement.sender" + "=" + "tamanUser.tamanUser_id",  // The table to query
                    projection,               // The columns to return
                    selection,                     // The columns for the WHERE clause
                    selectionValues,                     // The values for the WHERE clause
                    null,                     // don't group the rows
                    null,                     // don't filter by row groups
                    sortOrder,                // The sort order
                    limitation
            );
            // Because of the LEFT JOIN, announcements whose sender has no tamanUser row are still
            // returned; for those rows the sender fields read below are null.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Announcement announcementItem = new Announcement();

                announcementItem.id = cursor.getString(cursor.getColumnIndexOrThrow("announcement_id"));
                announcementItem.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                announcementItem.subtitle = cursor.getString(cursor.getColumnIndexOrThrow("subtitle"));
                String created_at_string = cursor.getString(cursor.getColumnIndexOrThrow("created_at"));
                announcementItem.created_at = TimeZoneUtil.parseLocalTimeFromUTCString(created_at_string);
                String updated_at_string = cursor.getString(cursor.getColumnIndexOrThrow("updated_at"));
                announcementItem.updated_at = TimeZoneUtil.parseLocalTimeFromUTCString(updated_at_string);
                // Both tables have an imageUrl column, so each one is read through its alias from
                // the projection.
                announcementItem.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("announcement_image_url"));
                announcementItem.repliesCount = cursor.getInt(cursor.getColumnIndexOrThrow("replies_count"));
                announcementItem.announcementType = cursor.getString(cursor.getColumnIndexOrThrow("announcement_type"));
                // Booleans are stored as 1 or 0, so any nonzero value reads as true.
                announcementItem.disableReply = cursor.getInt(cursor.getColumnIndexOrThrow("disable_reply"))!=0;

                String tamanuserId = cursor.getString(cursor.getColumnIndexOrThrow("tamanUser_id"));
                announcementItem.sender = new AnnouncementSender(tamanuserId, cursor.getString(cursor.getColumnIndexOrThrow("name")));
                announcementItem.sender.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("taman_user_image_url"));
                announcementItem.sender.imageThumbUrl = cursor.getString(cursor.getColumnIndexOrThrow("taman_user_image_thumb_url"));

                // The stored taman column is not selected, so each item gets a new, empty Taman.
                announcementItem.taman = new Taman();

                announcements.add(announcementItem);
                cursor.moveToNext();
            }
            cursor.close();
            db.close();
        }

        return announcements;
    }

    /**
     * Upserts every announcement in the list off the main thread. The method returns at once, so a
     * read made right after may not see the changes yet.
     */
    public static void updateAnnouncementDatabase(final Context context, final ArrayList<Announcement> AnnouncementsArrayList){
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Log.d("updateAnnouncementList", Integer.toString(AnnouncementsArrayList.size()));
                SQLiteDatabase mDb = (new AnnoucementDBHelper(context)).getWritableDatabase();
                // Shared across the whole batch so each sender is written to tamanUser only once.
                ArrayList<String> tamanUserIds = new ArrayList<>();
                for(Announcement AnnouncementItem : AnnouncementsArrayList) {
                    updateSingleAnnouncement(mDb, AnnouncementItem, tamanUserIds);
                }
                mDb.close();
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Writes displayList, then updateList, then newList, and finally deletes the rows whose ids
     * are in deleteList. Because the delete runs last, an id that is in an upsert list and also in
     * deleteList ends up deleted. The work runs on the thread pool and the method returns
     * immediately.
     */
    public static void updateDatabase(final Context context, final ArrayList<Announcement> newList, final ArrayList<Announcement> updateList, final ArrayList<String> deleteList, final ArrayList<Announcement> displayList){
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                SQLiteDatabase mDb = (new AnnoucementDBHelper(context)).getWritableDatabase();

                int newListSize = newList.size();
                int updateListSize = updateList.size();
                int displayListSize = displayList.size();

                ArrayList<String> tamanUserIds = new ArrayList<>();
                // list ordering:
                // a. displayList
                for(int index=0;index<displayListSize;++index) {
                    updateSingleAnnouncement(mDb, displayList.get(index), tamanUserIds);
                }
                // b. updateList
                for(int index=0;index<updateListSize;++index) {
                    updateSingleAnnouncement(mDb, updateList.get(index), tamanUserIds);
                }
                // c. newList
                for(int index=0;index<newListSize;++index) {
                    updateSingleAnnouncement(mDb, newList.get(index), tamanUserIds);
                }
                // d. Delete
                if(deleteList.size()>0) {
                    // Builds one placeholder per id. For 3 ids, a char array of length 2 holds two
                    // '\0' characters, which become "?,?,"; the final "?" then gives
                    // "announcement_id IN (?,?,?)".
                    String selection = "announcement_id" + " IN (" + new String(new char[deleteList.size() - 1]).replace("\0", "?,") + "?)";
                    String[] selectionValues = deleteList.toArray(new String[deleteList.size()]);
                    deleteRowsInDB(mDb, "announcement", selection, selectionValues);
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Inserts a row when none has this announcement_id and overwrites it otherwise, so a repeated
     * id updates the row instead of duplicating it. The sender is written first with only its id
     * and name, then as the full object. Its id is then added to tamanUserIds, so later items from
     * the same sender in this batch skip this step.
     */
    private static void updateSingleAnnouncement(SQLiteDatabase mDb, Announcement AnnouncementItem, ArrayList<String> tamanUserIds){
        ContentValues values = getContentValues(AnnouncementItem);

        String id = AnnouncementItem.id;
        String selection = "announcement_id" + " = ?";
        String[] selectionArgs = {id};

        if(!checkExistsInDB(mDb, "announcement", "announcement_id", id)){
            // data not exists yet
            mDb.insert(
                    "announcement",
                    null, // nullColumnHack
                    values);
        }
        else{
            mDb.update("announcement", values, selection, selectionArgs);
        }

        TamanUser sender = AnnouncementItem.sender;
        String tmpTamanuserId = sender.id;
        if(!tamanUserIds.contains(tmpTamanuserId)) {
            HashMap<String, Object> skippedFieldsMap = new HashMap<>();
            skippedFieldsMap.put("tamanUser_id", sender.id);
            skippedFieldsMap.put("name", sender.name);
            TamanUserDBHelper.updateSingleTamanUser(mDb, sender.id, skippedFieldsMap);
            TamanUserDBHelper.updateSingleTamanUser(mDb, sender);
            tamanUserIds.add(tmpTamanuserId);
        }
    }

    /**
     * Maps an announcement onto the table's columns. sender must be non-null, since its id is read
     * unconditionally. A missing taman or taman id is stored as "", and both dates use the UTC
     * text pattern that the queries compare against.
     */
    public static ContentValues getContentValues(Announcement announcementItem){
        ContentValues values = new ContentValues();
        values.put("announcement_id", announcementItem.id);
        values.put("title", announcementItem.title);
        values.put("subtitle", announcementItem.subtitle);
        values.put("created_at", TimeZoneUtil.getUTCStringFromLocalTime(announcementItem.created_at, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
        values.put("updated_at", TimeZoneUtil.getUTCStringFromLocalTime(announcementItem.updated_at, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
        values.put("imageUrl", announcementItem.imageUrl);
        values.put("sender", announcementItem.sender.id);
        String tamanValue = (announcementItem.taman!=null && announcementItem.taman.id!=null)?announcementItem.taman.id:"";
        values.put("taman", tamanValue);
        values.put("replies_count", announcementItem.repliesCount);
        values.put("announcement_type", announcementItem.announcementType);
        values.put("disable_reply", announcementItem.disableReply);

        return values;
    }

    /**
     * An empty where clause makes SQLiteDatabase.delete remove every row in the table. This runs
     * on the calling thread.
     */
    public static void clearAnnoucements(Context context){
        (new AnnoucementDBHelper(context))
                .getWritableDatabase()
                .delete("announcement", "", new String[]{});
    }
}
