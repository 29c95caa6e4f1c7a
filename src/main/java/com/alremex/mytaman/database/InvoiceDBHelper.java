/*
 * Caches invoices in the invoice table of the myTaman database and reads them back. The table
 * declares many columns, but the read and write paths here use only invoice_id, status and
 * grand_total, so rows inserted by updateSingleInvoiceEvent(Invoice) leave the other columns null.
 * updateInvoiceDatabase opens a writable database on a background thread and passes each invoice
 * to updateSingleInvoiceEvent. That method uses checkExistsInDB to match rows by invoice_id before
 * choosing insert or update. retrieveFromDatabase builds Invoice objects from the same three
 * columns.
 */
package com.alremex.mytaman.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.model.Invoice;

import java.util.ArrayList;
import java.util.HashMap;

public class InvoiceDBHelper extends MyTamanDBHelper {
    /**
     * MyTamanDBHelper.onCreate runs this definition. grand_total is declared TEXT, so SQLite
     * stores the written double as text, and getDouble converts it back on read.
     */
    static final String SQL_CREATE_ENTRIES =
        "CREATE TABLE invoice (" +
            "_id INTEGER"+PRIMARY_KEY+"," +
            "invoice_id" + TEXT_TYPE +","+
            "status" + TEXT_TYPE +COMMA_SEP+
            "invoice_number" + TEXT_TYPE +COMMA_SEP+
            "include_tax" + BOOLEAN_TYPE +COMMA_SEP+
            "tax_percentage" + REAL_TYPE +COMMA_SEP+
            "invoice_title" + TEXT_TYPE +COMMA_SEP+

            "billplz_bill_id" + TEXT_TYPE +COMMA_SEP+
            "redirect_link" + TEXT_TYPE +COMMA_SEP+
            "payment_link" + TEXT_TYPE +COMMA_SEP+

            "biller_account" + TEXT_TYPE +COMMA_SEP+
            "biller_bank_name" + TEXT_TYPE +COMMA_SEP+
            "biller_name" + TEXT_TYPE +COMMA_SEP+
            "biller_address" + TEXT_TYPE +COMMA_SEP+

            "grand_total" + TEXT_TYPE +COMMA_SEP+
            "created_at" + TEXT_TYPE +COMMA_SEP+
            "invoice_due" + TEXT_TYPE +COMMA_SEP+
            "paid_at" + TEXT_TYPE +COMMA_SEP+
            "invoice_line_items" + BLOB_TYPE +
            " )";

    public static final String SQL_DELETE_ENTRIES =
        "DROP TABLE IF EXISTS invoice";

    public InvoiceDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    /**
     * A null activity returns an empty list without opening the database. No sort order is given,
     * so rows come back in no set order.
     */
    public static ArrayList<Invoice> retrieveFromDatabase(BaseActivity activity){
        SQLiteDatabase db;
        ArrayList<Invoice> invoiceArrayList = new ArrayList<>();
        if(activity != null) {
            InvoiceDBHelper dbHelper = new InvoiceDBHelper(activity);

            db = dbHelper.getReadableDatabase();

            String[] projection = {
                "invoice" + DOT + "invoice_id",
                "invoice" + DOT + "status",
                "invoice" + DOT + "grand_total",
            };

            Cursor cursor = db.query(
                "invoice",       // The table to query
                projection,                 // The array of columns to return (pass null to get all)

                null,  // The columns for the WHERE clause
                null,       // The values for the WHERE clause
                null,                       // don't group the rows
                null,                       // don't filter by row groups
                null                  // The sort order
            );

            // An empty table leaves the cursor past the last row at once, which gives an empty
            // list.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Invoice invoice = new Invoice();

                invoice.id = cursor.getString(cursor.getColumnIndexOrThrow("invoice_id"));
                invoice.status = cursor.getString(cursor.getColumnIndexOrThrow("status"));
                invoice.grandTotal = cursor.getDouble(cursor.getColumnIndexOrThrow("grand_total"));

                invoiceArrayList.add(invoice);
                cursor.moveToNext();
            }
            cursor.close();
            db.close();
        }
        return invoiceArrayList;
    }

    /**
     * Returns immediately while the writes run later on the shared thread pool. A
     * retrieveFromDatabase call made right after may not see them yet, and two calls can run at
     * the same time.
     */
    public static void updateInvoiceDatabase(Context context, final ArrayList<Invoice> invoiceArrayList){
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                SQLiteDatabase db;
                InvoiceDBHelper dbHelper = new InvoiceDBHelper(context);
                // One writable connection serves every invoice in the list and is closed once,
                // after the loop.
                db = dbHelper.getWritableDatabase();
                for (Invoice invoice : invoiceArrayList) {
                    updateSingleInvoiceEvent(db, invoice);
                }
                db.close();
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The caller owns db and closes it. Example: an invoice whose id is already stored updates
     * that row's status and grand_total; a new id inserts a row holding only these three columns.
     */
    public static void updateSingleInvoiceEvent(SQLiteDatabase db, Invoice invoice){

        ContentValues values = new ContentValues();

        values.put("invoice_id", invoice.id);
        values.put("status", invoice.status);
        values.put("grand_total", invoice.grandTotal);


        if(!checkExistsInDB(db, "invoice", "invoice_id", invoice.id))
        {
            db.insert("invoice", null, values);
        }
        else
        {
            db.update("invoice", values, "invoice_id = ?", new String[] { invoice.id });
        }

    }

    /**
     * Map-based variant keyed by invoice_id. An inserted row gets an invoice_id only if the map
     * contains that key.
     */
    static void updateSingleInvoiceEvent(SQLiteDatabase db, String id, final HashMap<String, Object> hashMap){
        updateSingleRow(db, "invoice", "invoice_id", id, hashMap);
    }

}
