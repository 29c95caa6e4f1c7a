/*
 * Owns the schema of the single myTaman SQLite database and the generic row helpers that the
 * table-specific helpers build on. onCreate creates all eleven tables, taking three definitions
 * from ImageCacheDBHelper, InvoiceDBHelper and PushNotificationCounterDBHelper. Any version
 * change, up or down, drops every table and recreates it, so cached data is lost. clearAndReset
 * instead empties the tables and keeps them. The static helpers form an upsert pattern:
 * checkExistsInDB looks for a row by a key column, then updateSingleRow inserts or updates. None
 * of them opens or closes the database; that stays with the caller.
 */
package com.alremex.mytaman.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alremex.mytaman.util.TimeZoneUtil;

import java.util.Date;
import java.util.HashMap;

public class MyTamanDBHelper<T> extends SQLiteOpenHelper {
    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 4;
    public static final String DATABASE_NAME = "myTamanDB";

    /**
     * Each type fragment starts with a space so it can follow a column name directly; for example,
     * "url" + TEXT_TYPE gives "url TEXT".
     */
    protected static final String TEXT_TYPE = " TEXT";
    protected static final String INT_TYPE = " INTEGER";
    protected static final String BLOB_TYPE = " BLOB";
    protected static final String BOOLEAN_TYPE = " BOOLEAN";
    /**
     * Dates are kept as text. updateSingleRow writes Date values as UTC strings.
     */
    protected static final String DATE_TYPE = " TEXT";
    protected static final String REAL_TYPE = " REAL";
    protected static final String PRIMARY_KEY = " PRIMARY KEY";
    public static final String COMMA_SEP = ",";
    public static final String DOT = ".";
    public static final String AND = " AND ";
    public static final String OR = " OR ";
    public static final String JOIN = " INNER JOIN ";
    public static final String LEFT_JOIN = " LEFT JOIN ";
    public static final String JOIN_ON = " ON ";

    /**
     * Subclasses pass the same DATABASE_NAME and DATABASE_VERSION through the four-argument
     * constructor, so every helper opens the same database file.
     */
    public MyTamanDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public MyTamanDBHelper(Context context, String databasename, SQLiteDatabase.CursorFactory factory, int dbVersion) {
        super(context, databasename, factory, dbVersion);
    }

    public static MyTamanDBHelper initMyTamanDBHelper(Context context){
        return new MyTamanDBHelper(context);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL(ImageCacheDBHelper.SQL_CREATE_ENTRIES);
        db.execSQL("CREATE TABLE tamanUser (_id INTEGER PRIMARY KEY,tamanUser_id TEXT,email TEXT,name TEXT,contactNumber TEXT,countryCode TEXT,address TEXT,role TEXT,imageUrl TEXT,imageThumbUrl TEXT,tamanRole TEXT,isSuspended BOOLEAN,suspensionNote TEXT,doNotShowContactOnAlarm BOOLEAN,pushNotificationToken TEXT,taman_id TEXT )");
        db.execSQL("CREATE TABLE announcement (_id INTEGER PRIMARY KEY,announcement_id TEXT,title TEXT,subtitle TEXT,created_at TEXT,updated_at TEXT,imageUrl TEXT,sender TEXT,taman TEXT,replies_count INTEGER,announcement_type TEXT,disable_reply BOOLEAN )");
        db.execSQL("CREATE TABLE reply (_id INTEGER PRIMARY KEY,reply_id TEXT,message TEXT,created_at TEXT,updated_at TEXT,sender TEXT,announcement TEXT)");
        db.execSQL("CREATE TABLE vendor (_id INTEGER PRIMARY KEY,vendor_id TEXT,name TEXT,description TEXT,vendor_type TEXT,full_contact_number TEXT,service_offered BOOLEAN,address TEXT,operating_hours TEXT,vendor_rating_avg_score TEXT,image_url TEXT,image_thumb_url BOOLEAN,qr_code_image_url TEXT,qr_code_image_thumb_url TEXT,cover_image_url TEXT,cover_image_thumb_url BOOLEAN )");
        db.execSQL("CREATE TABLE vendor_event (_id INTEGER PRIMARY KEY,vendor_event_id TEXT,imageUrl TEXT,description TEXT,vendor_id TEXT,vendor_name TEXT,vendor_logo_image TEXT )");
        db.execSQL(InvoiceDBHelper.SQL_CREATE_ENTRIES);
        db.execSQL("CREATE TABLE push_notifications (_id INTEGER PRIMARY KEY,id TEXT,message TEXT,type TEXT,data TEXT,has_responded BOOLEAN,created_at TEXT,updated_at TEXT)");
        db.execSQL(PushNotificationCounterDBHelper.SQL_CREATE_ENTRIES);
        db.execSQL("CREATE TABLE GuardContact (_id INTEGER PRIMARY KEY,guard_contact_id TEXT,name TEXT,country_code TEXT,contact_no TEXT)");
        db.execSQL("CREATE TABLE EmergencyContact (_id INTEGER PRIMARY KEY,emergency_contact_id TEXT,taman_id TEXT,name TEXT,contact_no TEXT)");
    }
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Discards all data and recreates the tables
        completeClear(db);

    }

    /**
     * A downgrade is treated like an upgrade, so lowering DATABASE_VERSION wipes the data instead
     * of raising SQLiteOpenHelper's default exception.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        completeClear(db);
    }

    /**
     * The drop list must match onCreate table for table. A table created there but not dropped
     * here would survive, and its CREATE TABLE in onCreate would then fail because the table
     * already exists.
     */
    public void completeClear(SQLiteDatabase db){
        db.execSQL(ImageCacheDBHelper.SQL_DELETE_ENTRIES);
        db.execSQL("DROP TABLE IF EXISTS tamanUser");
        db.execSQL("DROP TABLE IF EXISTS announcement");
        db.execSQL("DROP TABLE IF EXISTS reply");
        db.execSQL("DROP TABLE IF EXISTS vendor");
        db.execSQL("DROP TABLE IF EXISTS vendor_event");
        db.execSQL(InvoiceDBHelper.SQL_DELETE_ENTRIES);
        db.execSQL("DROP TABLE IF EXISTS push_notifications");
        db.execSQL(PushNotificationCounterDBHelper.SQL_DELETE_ENTRIES);
        db.execSQL("DROP TABLE IF EXISTS GuardContact");
        db.execSQL("DROP TABLE IF EXISTS EmergencyContact");
        onCreate(db);
    }

    /**
     * Deletes all rows but keeps the tables and the schema version; onCreate is not called.
     */
    public void clearAndReset(SQLiteDatabase db){
        clearTableInDB(db, "image_cache");
        clearTableInDB(db, "tamanUser");
        clearTableInDB(db, "announcement");
        clearTableInDB(db, "reply");
        clearTableInDB(db, "vendor");
        clearTableInDB(db, "vendor_event");
        clearTableInDB(db, "invoice");
        clearTableInDB(db, "push_notifications");
        clearTableInDB(db, "push_notifications_counter");
        clearTableInDB(db, "GuardContact");
        clearTableInDB(db, "EmergencyContact");
    }
    
    /**
     * Only the key column is fetched, because just the row count matters. Returns true when one or
     * more rows match, duplicates included.
     */
    public static boolean checkExistsInDB(final SQLiteDatabase db, final  String TABLE_NAME,
                                          final String DB_ID_Name, final String id) {
        final String[] projection = {
            DB_ID_Name
        };
        // Which row to look for, based on the ID
        String selection = DB_ID_Name+ " = ?";
        String[] selectionArgs = {id};

        Cursor cursor = db.query(
            TABLE_NAME,                     // The table to query
            projection,                               // The array of columns to return (pass null to get all)
            selection,                                // The columns for the WHERE clause
            selectionArgs,                            // The values for the WHERE clause
            null,                                     // don't group the rows
            null,                                     // don't filter by row groups
            null                                 // The sort order
        );
        boolean returnVal = cursor.getCount() > 0;
        cursor.close();
        return returnVal;
    }

    /**
     * Converts values by exact class: Boolean, Integer and String go in as they are, Date becomes
     * a UTC string, and any other type, such as Long, Double or a Date subclass, is skipped. A
     * null value throws NullPointerException at getClass. Example: {"status":"paid","count":3L}
     * writes only status.
     */
    public static void updateSingleRow(final SQLiteDatabase db, final String TABLE_NAME,
                                   final String DB_ID_Name, final String id, final HashMap<String, Object> hashMap){
        ContentValues values = new ContentValues();
        for (String key:hashMap.keySet()) {
            Object object = hashMap.get(key);
            if(object.getClass() == Boolean.class){
                values.put(key, (Boolean)object);
            }
            else if(object.getClass() == Integer.class){
                values.put(key, (Integer)object);
            }
            else if(object.getClass() == String.class){
                values.put(key, (String)object);
            }
            else if(object.getClass() == Date.class){
                values.put(key, TimeZoneUtil.getUTCStringFromLocalTime((Date) object, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
            }
        }
        updateSingleRow(db, TABLE_NAME, DB_ID_Name, id, values);
    }

    /**
     * On insert, the new row's key column stays null unless values contains DB_ID_Name. The
     * existence check and the write are separate statements.
     */
    public static void updateSingleRow(final SQLiteDatabase db, final String TABLE_NAME,
                                       final String DB_ID_Name, final String id, final ContentValues values){


        if(!checkExistsInDB(db, TABLE_NAME, DB_ID_Name, id))
        {
            db.insert(TABLE_NAME, null, values);
        }
        else
        {
            // Updates every row whose key matches, so duplicate keys are all overwritten with the
            // same values.
            db.update(TABLE_NAME, values, DB_ID_Name +" = ?", new String[] { id });
        }

    }

    /**
     * A null where clause deletes every row in the table.
     */
    public static void clearTableInDB(final SQLiteDatabase db, final  String TABLE_NAME) {
        db.delete(TABLE_NAME,null, null);
    }

    /**
     * whereArguments fill the ? placeholders in whereClause in order.
     */
    public static void deleteRowsInDB(final SQLiteDatabase db, final String TABLE_NAME, final String whereClause,
                                       final String[] whereArguments) {
        db.delete(TABLE_NAME,whereClause, whereArguments);
    }


}
