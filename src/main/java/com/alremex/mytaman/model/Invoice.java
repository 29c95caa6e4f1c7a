/*
 * Holds one invoice as shown in the app: biller details, line items, totals, tax settings,
 * timestamps and payment links, with InvoiceDB naming the columns of its local cache table. It is
 * a plain data holder; nothing here computes grandTotal from the line items or the tax fields.
 */
package com.alremex.mytaman.model;

import android.provider.BaseColumns;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Model class to model Invoice representation in the App
 */
public class Invoice implements Serializable, WhatsNewObject {

    public String id;

    public Date invoiceDue;

    public String billerName;

    public String billerAddress;

    public String billerAccount;

    public String billerBankName;

    /**
     * Money is held as a double, so amounts carry binary floating-point rounding.
     */
    public double grandTotal;

    /**
     * Not initialised, so it is null until something assigns a list.
     */
    public ArrayList<InvoiceLineItem> invoiceLineItems; // list of items on the invoice

    public boolean includeTax;

    /**
     * Kept alongside includeTax; the flag and the percentage are separate fields and nothing here
     * ties one to the other.
     */
    public double taxPercentage;

    public String invoiceNumber;

    public String invoiceTitle;

    public Date createdAt;

    public Date paidAt;

    /**
     * Status is free text with no enum check, unlike Visit.VisitStatus.
     */
    public String status;

    public String paymentLink;

    public String billplzBillID;

    public String redirectLink;

    public String eosPaymentLink;

    public static class InvoiceDB implements BaseColumns {
        public static final String TABLE_NAME = "invoice";

        /**
         * BaseColumns already reserves _ID, so the invoice's own id gets its own column.
         */
        public static final String COLUMN_NAME_ID = "invoice_id";
        public static final String COLUMN_NAME_INVOICE_DUE = "invoice_due";
        public static final String COLUMN_NAME_BILLLER_NAME = "biller_name";
        public static final String COLUMN_NAME_BILLLER_ADDRESS = "biller_address";
        public static final String COLUMN_NAME_BILLLER_ACCOUNT = "biller_account";
        public static final String COLUMN_NAME_BILLLER_BANK_NAME = "biller_bank_name";
        public static final String COLUMN_NAME_GRAND_TOTAL = "grand_total";
        public static final String COLUMN_NAME_INVOICE_LINE_ITEMS = "invoice_line_items";
        public static final String COLUMN_NAME_INCLUCE_TAX = "include_tax";
        public static final String COLUMN_NAME_TAX_PERCENTAGE = "tax_percentage";
        public static final String COLUMN_NAME_INVOICE_NUMBER = "invoice_number";
        public static final String COLUMN_NAME_INVOICE_TITLE = "invoice_title";
        public static final String COLUMN_NAME_CREATED_AT = "created_at";
        public static final String COLUMN_NAME_PAID_AT = "paid_at";
        public static final String COLUMN_NAME_STATUS = "status";
        public static final String COLUMN_NAME_PAYMENT_LINK = "payment_link";
        public static final String COLUMN_NAME_BILLPLZ_BILL_ID = "billplz_bill_id";
        public static final String COLUMN_NAME_REDIRECT_LINK = "redirect_link";
    }

}
