/*
 * Stores image cache entries in the image_cache table of the myTaman database, one row per URL,
 * with each entry turned into bytes in a BLOB column. retrieveFromDatabase reads rows back, either
 * for one URL or for all rows when the URL is empty, and hands each cursor row to
 * ImageCacheDBEntry.setEntryFromDatabase. The write methods take an open writable database from
 * the caller and upsert by URL: they check whether a row exists, then insert or update.
 */
package com.alremex.mytaman.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.cache.DiskImageCacheEntry;
import com.alremex.mytaman.util.cache.ImageCache;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageCacheDBHelper extends MyTamanDBHelper<ImageCache.ImageCacheDBEntry> {
    /**
     * MyTamanDBHelper.onCreate runs this definition. url is not declared unique, so one row per
     * URL depends on the check-then-write in updateSingleImageCacheDBEntry.
     */
    static final String SQL_CREATE_ENTRIES =
        "CREATE TABLE image_cache (" +
            "_id INTEGER"+PRIMARY_KEY+"," +
            "url" + TEXT_TYPE +","+
            "cache_entry" + BLOB_TYPE +
            ")";

    public static final String SQL_DELETE_ENTRIES =
        "DROP TABLE IF EXISTS image_cache";

    public ImageCacheDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    /**
     * A null activity returns an empty list without opening the database. url must not be null,
     * because equals is called on it.
     */
    public static ArrayList<ImageCache.ImageCacheDBEntry> retrieveFromDatabase(BaseActivity activity, String url){
        SQLiteDatabase db;
        ArrayList<ImageCache.ImageCacheDBEntry> imageCacheArrayList = new ArrayList<>();
        if(activity != null) {
            AnnoucementDBHelper dbHelper = new AnnoucementDBHelper(activity);

            db = dbHelper.getReadableDatabase();

            String[] projection = {
                "image_cache" + DOT + "url",
                "image_cache" + DOT + "cache_entry"
            };

            String selection = "url = ?";
            String[] selectionArgs = {url};

            // An empty url passes null selection and arguments, so the query has no WHERE clause
            // and returns every cached row.
            Cursor cursor = db.query(
                "image_cache",       // The table to query
                projection,                 // The array of columns to return (pass null to get all)

                (url.equals("")?null:selection),  // The columns for the WHERE clause
                (url.equals("")?null:selectionArgs),       // The values for the WHERE clause
                null,                       // don't group the rows
                null,                       // don't filter by row groups
                null                  // The sort order
            );

            // On an empty cursor, moveToFirst leaves it past the last row, so the loop never runs
            // and the list stays empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                 ImageCache.ImageCacheDBEntry entry = new ImageCache.ImageCacheDBEntry();
                 entry.setEntryFromDatabase(cursor);
                imageCacheArrayList.add(entry);
                 cursor.moveToNext();
            }
            cursor.close();
            db.close();
        }
        return imageCacheArrayList;
    }



    /**
     * The caller owns db: it must be open and writable, and this method does not close it.
     */
    public static void updateSingleImageCacheDBEntry(SQLiteDatabase db, ImageCache.ImageCacheDBEntry entry){
        ContentValues values = new ContentValues();
        values.put("url", entry.urlString);
        // Util.toBytes turns the cache entry into bytes for the BLOB column.
        values.put("cache_entry", Util.toBytes(entry.getCacheEntry()));

        if(!checkExistsInDB(db, "image_cache", "url", entry.urlString))
        {
            // The log message casts cacheEntry to DiskImageCacheEntry, so an entry of any other
            // type throws ClassCastException before the row is written.
            Log.d("Insert", entry.urlString+", "+ ((DiskImageCacheEntry)entry.cacheEntry).getValue());
            db.insert("image_cache", null, values);
        }
        else
        {
            Log.d("Existed", entry.urlString+", "+ ((DiskImageCacheEntry)entry.cacheEntry).getValue());
            db.update("image_cache", values, "url = ?", new String[] { entry.urlString });
        }
    }

    /**
     * Delegates to MyTamanDBHelper.updateSingleRow, which keeps only Boolean, Integer, String and
     * Date values. A newly inserted row gets a url only if the map contains a url key.
     */
    public static void updateSingleImageCacheDBEntry(SQLiteDatabase db, String url, final HashMap<String, Object> hashMap){
        updateSingleRow(db, "image_cache", "url", url, hashMap);
    }

}
