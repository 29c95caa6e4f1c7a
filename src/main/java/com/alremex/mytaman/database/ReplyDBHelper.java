/*
 * Caches replies to announcements in the reply table and joins them with tamanUser to rebuild each
 * reply with its sender. Writes go through updateSingleReply, which upserts the reply by reply_id
 * and then writes that reply's sender into tamanUser. The updatedTamanUser list carried through
 * one batch makes each sender be written only once per batch. Timestamps are stored as UTC strings
 * in a fixed pattern, and an empty updated_at means the reply had no update time. Batch writes run
 * on the AsyncTask thread pool and return before they finish.
 */
package com.alremex.mytaman.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.model.Announcement;
import com.alremex.mytaman.model.Reply;
import com.alremex.mytaman.model.ReplySender;
import com.alremex.mytaman.model.TamanUser;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.TimeZoneUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ReplyDBHelper extends MyTamanDBHelper<Reply> {
    /**
     * announcement holds the owning announcement's id, which comes from the caller's
     * announcementID and not from the Reply. sender holds the sender's tamanUser_id and is the
     * join key.
     */
    final static String SQL_CREATE_ENTRIES =
            "CREATE TABLE reply (_id INTEGER PRIMARY KEY,"
                    + "reply_id TEXT,"
                    + "message TEXT,"
                    + "created_at TEXT,"
                    + "updated_at TEXT,"
                    + "sender TEXT,"
                    + "announcement TEXT)";

    final static String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS reply";

    public ReplyDBHelper(Context context) {
        super(context, "myTamanDB", null, 4);
    }

    /**
     * Returns the newest updated_at as a local Date, or null when activity is null. Empty-string
     * updated_at values sort below every timestamp string, so MAX only returns one when no reply
     * has a real update time.
     */
    public static Date getLastUpdate(BaseActivity activity) {
        Date latestDate = null;

        if (activity != null) {
            ReplyDBHelper dbHelper = new ReplyDBHelper(activity);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            String[] projection = {
                    "MAX(reply.updated_at) AS `Latest`"
            };

            Cursor cursor = db.query(
                    "reply",  // The table to query
                    projection,            // The array of columns to return (pass null to get all)
                    null,              // The columns for the WHERE clause
                    null,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    null               // The sort order
            );
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                latestDate = TimeZoneUtil.parseLocalTimeFromUTCString(cursor.getString(cursor.getColumnIndexOrThrow("Latest")));
                cursor.moveToNext();
            }
            cursor.close();
            db.close();
        }

        return latestDate;
    }

    /**
     * Returns one announcement's replies newest first, so announcement must not be null. The LEFT
     * JOIN keeps replies whose sender has no tamanUser row; for those replies tamanUser_id and
     * name come back as NULL.
     */
    public static ArrayList<Reply> retrieveFromDatabase(BaseActivity activity, Announcement announcement) {
        ArrayList<Reply> ReplyArrayList = new ArrayList<Reply>();

        if (activity != null) {
            ReplyDBHelper dbHelper = new ReplyDBHelper(activity);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            String query = "reply LEFT JOIN tamanUser ON reply.sender=tamanUser.tamanUser_id";

            String[] projection = {
                    "reply.reply_id",
                    "reply.message",
                    "reply.created_at",
                    "reply.updated_at",
                    "tamanUser.tamanUser_id",
                    "tamanUser.name"
            };

            // The column is left unqualified, which is unambiguous because tamanUser has no
            // announcement column.
            String selection = "announcement = ?";
            String[] selectionArgs = {announcement.id};

            String sortOrder = "reply.created_at DESC";

            Cursor cursor = db.query(
                    query,  // The table to query
                    projection,            // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder              // The sort order
            );
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Reply reply = new Reply();
                reply.id = cursor.getString(cursor.getColumnIndexOrThrow("reply_id"));
                reply.message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                reply.created_at = TimeZoneUtil.parseLocalTimeFromUTCString(cursor.getString(cursor.getColumnIndexOrThrow("created_at")));
                // An empty updated_at, written when the reply had none, falls back to created_at.
                // This keeps updated_at set whenever created_at is set.
                String updated_at_string = cursor.getString(cursor.getColumnIndexOrThrow("updated_at"));
                reply.updated_at = (!updated_at_string.equals("")) ? TimeZoneUtil.parseLocalTimeFromUTCString(updated_at_string) : reply.created_at;

                // The sender is rebuilt from the two joined tamanUser columns, not from the
                // reply's own sender column.
                ReplySender sender = new ReplySender(cursor.getString(cursor.getColumnIndexOrThrow("tamanUser_id")), cursor.getString(cursor.getColumnIndexOrThrow("name")));
                reply.sender = sender;
                ReplyArrayList.add(reply);
                cursor.moveToNext();
            }
            cursor.close();
            db.close();
        }
        return ReplyArrayList;
    }

    /**
     * Upserts the list under announcementID on the thread pool. Any exception stops the remaining
     * rows and is only printed, so the caller never sees the failure.
     */
    public static void updateReplyDatabase(final Context context, final String announcementID, final ArrayList<Reply> ReplysArrayList) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... data) {

                try {
                    Log.d("updateReplyList", Integer.toString(ReplysArrayList.size()));

                    ReplyDBHelper dbHelper = new ReplyDBHelper(context);
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    ArrayList<String> updatedTamanUser = new ArrayList<>();

                    for (Reply reply : ReplysArrayList) {
                        updateSingleReply(db, reply, announcementID, updatedTamanUser);
                    }

                    db.close();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Upserts the display list, then the update list, then the new list, and only after those
     * removes the deleted ids in one statement. All three loops share one updatedTamanUser list,
     * so a sender who appears across several lists is written only once per call.
     */
    public static void updateDatabase(final Context context, final String announcementID, final ArrayList<Reply> newRepliesArrayList, final ArrayList<Reply>updateRepliesArrayList, final ArrayList<String>deleteRepliesArrayList, final ArrayList<Reply> displayRepliesArrayList) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... data) {

                ReplyDBHelper dbHelper = new ReplyDBHelper(context);
                SQLiteDatabase db = dbHelper.getWritableDatabase();

                int newRepliesCount = newRepliesArrayList.size();
                int updateRepliesCount = updateRepliesArrayList.size();
                int displayRepliesCount = displayRepliesArrayList.size();
                ArrayList<String> updatedTamanUser = new ArrayList<>();

                for (int i = 0; i < displayRepliesCount; i++) {
                    Reply reply = displayRepliesArrayList.get(i);
                    updateSingleReply(db, reply, announcementID, updatedTamanUser);
                }

                for (int i=0; i< updateRepliesCount; i++) {
                    Reply reply = updateRepliesArrayList.get(i);
                    updateSingleReply(db, reply, announcementID, updatedTamanUser);
                }

                for (int i = 0; i < newRepliesCount; i++) {
                    Reply reply = newRepliesArrayList.get(i);
                    updateSingleReply(db, reply, announcementID, updatedTamanUser);
                }

                // The guard is needed because the placeholder string is built from a char array of
                // size minus one, which would be negative for an empty list. For 3 ids the array
                // holds two NUL chars, which become "?,?,"; adding "?)" gives reply_id IN (?,?,?).
                if (deleteRepliesArrayList.size()>0) {

                    // one "?" placeholder per id to delete
                    String where = "reply_id IN (" + new String(new char[deleteRepliesArrayList.size() - 1]).replace("\0", "?,") + "?)";
                    // The arguments follow the same order as the placeholders, one per id.
                    String[] whereArgs = deleteRepliesArrayList.toArray(new String[deleteRepliesArrayList.size()]);
                    deleteRowsInDB(db, "reply", where, whereArgs);
                }

                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A null reply is skipped. Otherwise the reply is upserted by reply_id, and reply.sender must
     * not be null because its id is read both here and in getContentValues.
     */
    private static void updateSingleReply(SQLiteDatabase db, Reply reply, String announcementID, ArrayList<String> updatedTamanUser) {
        if (reply != null) {
            ContentValues values = getContentValues(reply, announcementID);

            if(!checkExistsInDB(db, "reply", "reply_id", reply.id)) {
                db.insert("reply", null, values);
            }
            else {
                String selection = "reply_id = ?";
                String[] selectionArgs = {reply.id};
                db.update("reply", values, selection, selectionArgs);
            }

            TamanUser sender = reply.sender;
            String senderID = sender.id;
            // The sender is written only the first time it appears in the batch; for example,
            // three replies from one sender cause one sender write. The first call writes just
            // tamanUser_id and name through the map path, and the second writes the full TamanUser
            // row through the ContentValues overload.
            if (!updatedTamanUser.contains(senderID)) {
                HashMap<String, Object> values2 = new HashMap<>();
                values2.put("tamanUser_id", sender.id);
                values2.put("name", sender.name);

                TamanUserDBHelper.updateSingleTamanUser(db, sender.id, values2);

                TamanUserDBHelper.updateSingleTamanUser(db, sender);
                updatedTamanUser.add(senderID);
            }
        }
    }

    /**
     * Returns null for a null reply. A null updated_at is stored as an empty string, which
     * retrieveFromDatabase turns back into created_at.
     */
    public static ContentValues getContentValues(Reply reply, String announcementID) {
        ContentValues values = null;

        if (reply != null) {
            values = new ContentValues();
            values.put("reply_id", reply.id);
            values.put("message", reply.message);
            values.put("created_at", TimeZoneUtil.getUTCStringFromLocalTime(reply.created_at, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
            values.put("updated_at", (reply.updated_at != null) ? TimeZoneUtil.getUTCStringFromLocalTime(reply.updated_at, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") : "");
            values.put("sender", reply.sender.id);
            values.put("announcement", announcementID);
        }
        return values;
    }
}
