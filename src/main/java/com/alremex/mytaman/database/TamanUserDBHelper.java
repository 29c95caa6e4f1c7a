/*
 * Defines the tamanUser table and two ways to write one user row keyed by tamanUser_id. One is a
 * full upsert from a TamanUser object; the other writes chosen columns through the inherited
 * updateSingleRow. Both take a database that is already open, so callers such as the reply helper
 * run them inside their own batch and own closing it.
 */
package com.alremex.mytaman.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alremex.mytaman.model.TamanUser;

import java.util.HashMap;

public class TamanUserDBHelper extends MyTamanDBHelper {
    /**
     * tamanUser_id is the key for upserts and the column that reply.sender joins on. The BOOLEAN
     * columns hold 0 or 1.
     */
    final static String SQL_CREATE_ENTRIES = "CREATE TABLE tamanUser (_id INTEGER PRIMARY KEY,"
            + "tamanUser_id TEXT,"
            + "email TEXT,"
            + "name TEXT,"
            + "contactNumber TEXT,"
            + "countryCode TEXT,"
            + "address TEXT,"
            + "role TEXT,"
            + "imageUrl TEXT,"
            + "imageThumbUrl TEXT,"
            + "tamanRole TEXT,"
            + "isSuspended BOOLEAN,"
            + "suspensionNote TEXT,"
            + "doNotShowContactOnAlarm BOOLEAN,"
            + "pushNotificationToken TEXT,"
            + "taman_id TEXT )";

    public final static String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS tamanUser";

    public TamanUserDBHelper(Context context) {
        super(context, "myTamanDB", null, 4);
    }

    /**
     * Every column is written from the model. When the id already exists the row is overwritten in
     * full, so a null field in the model sets that column to NULL.
     */
    public static void updateSingleTamanUser(SQLiteDatabase db, TamanUser tamanUser) {
        ContentValues values = new ContentValues();
        values.put("tamanUser_id", tamanUser.id);
        values.put("email", tamanUser.email);
        values.put("name", tamanUser.name);
        values.put("contactNumber", tamanUser.contactNumber);
        values.put("countryCode", tamanUser.countryCode);
        values.put("address", tamanUser.address);
        values.put("role", tamanUser.role);
        values.put("imageUrl", tamanUser.imageUrl);
        values.put("imageThumbUrl", tamanUser.imageThumbUrl);
        values.put("tamanRole", tamanUser.tamanRole);
        values.put("isSuspended", tamanUser.isSuspended);
        values.put("suspensionNote", tamanUser.suspensionNote);
        values.put("doNotShowContactOnAlarm", tamanUser.doNotShowContactOnAlarm);
        values.put("pushNotificationToken", tamanUser.pushNotificationToken);
        values.put("taman_id", tamanUser.tamanID);

        if (!checkExistsInDB(db, "tamanUser", "tamanUser_id", tamanUser.id)) {
            db.insert("tamanUser", null, values);
        }
        else {
            String selection = "tamanUser_id = ?";
            String[] selectionArgs = {tamanUser.id};
            db.update("tamanUser", values, selection, selectionArgs);
        }
    }

    /**
     * Package-private; delegates to updateSingleRow with the table and key column fixed, passing
     * only the columns present in the map.
     */
    static void updateSingleTamanUser(SQLiteDatabase db, String key, HashMap<String, Object> valueHashMap) {
        updateSingleRow(db, "tamanUser", "tamanUser_id", key, valueHashMap);
    }
}
