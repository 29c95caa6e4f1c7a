/*
 * Wraps the invoice endpoints in static calls that each build a field map, starting with a digest
 * hash computed from the milisecond string and loginUser.contactNumber. The map then goes to
 * Base's GET or POST connection factory and through callAPI. Reads of the full list, one invoice
 * or the most recent invoice use GET. Both write paths, the full edit and the mark-as-paid
 * shortcut, post to the same /edit_invoice endpoint. No state is held between calls.
 */
package com.alremex.mytaman.util.webservice.Api;

import com.alremex.mytaman.model.Invoice;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.Util.StringUtils;
import com.alremex.mytaman.util.webservice.Base;
import com.alremex.mytaman.util.webservice.Util;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.HashMap;

public class InvoiceWS extends BaseWS {
    public static Util.Response invoices_list(LoginUser loginUser, String milisecond) throws UnknownHostException, ConnectException {
        HashMap<String, Object> fields = new HashMap<>(2);
        fields.put("digest_hash", StringUtils.getDigestHash(milisecond, loginUser.contactNumber, "UTF-8"));
        return callAPI(Base.createGETConnection("/invoices_list", fields));
    }

    public static Util.Response show_invoice(LoginUser loginUser, String invoiceID, String milisecond) throws UnknownHostException, ConnectException {
        HashMap<String, Object> fields = new HashMap<>(2);
        fields.put("digest_hash", StringUtils.getDigestHash(milisecond, loginUser.contactNumber, "UTF-8"));
        fields.put("invoice_id", invoiceID);
        return callAPI(Base.createGETConnection("/show_invoice", fields));
    }

    /**
     * Copies the invoice's identifying, status, tax, payment and due fields into the map as their
     * own object types, so any formatting of dates or numbers is left to Base's POST connection.
     */
    public static Util.Response edit_invoice(LoginUser loginUser, Invoice invoice, String milisecond) throws UnknownHostException, ConnectException {
        HashMap<String, Object> fields = new HashMap<>(2);
        fields.put("digest_hash", StringUtils.getDigestHash(milisecond, loginUser.contactNumber, "UTF-8"));
        fields.put("invoice_id", invoice.id);
        fields.put("status", invoice.status);
        fields.put("invoice_number", invoice.invoiceNumber);
        fields.put("include_tax", invoice.includeTax);
        fields.put("tax_percentage", invoice.taxPercentage);
        fields.put("invoice_title", invoice.invoiceTitle);
        fields.put("billplz_bill_id", invoice.billplzBillID);
        fields.put("invoice_due", invoice.invoiceDue);
        fields.put("invoice_title", invoice.invoiceTitle);
        fields.put("paid_at", invoice.paidAt);
        return callAPI(Base.createPOSTConnection("/edit_invoice", fields));
    }

    /**
     * Marks an invoice paid without needing an Invoice object. It posts to /edit_invoice with the
     * literal status "Paid" and with paid_at set to the device's current time from
     * Calendar.getInstance(). Fields other than id, status and paid_at are left out of the
     * request.
     */
    public static Util.Response paid_invoice(LoginUser loginUser, String invoiceID, String milisecond) throws UnknownHostException, ConnectException {
        HashMap<String, Object> fields = new HashMap<>(2);
        fields.put("digest_hash", StringUtils.getDigestHash(milisecond, loginUser.contactNumber, "UTF-8"));
        fields.put("invoice_id", invoiceID);
        fields.put("status", "Paid");
        fields.put("paid_at", Calendar.getInstance().getTime());
        return callAPI(Base.createPOSTConnection("/edit_invoice", fields));
    }

    /**
     * Sends only the digest hash. The endpoint name alone selects the most recent invoice, and no
     * invoice id is supplied.
     */
    public static Util.Response show_last_invoice(LoginUser loginUser, String milisecond) throws UnknownHostException, ConnectException {
        HashMap<String, Object> fields = new HashMap<>(2);
        fields.put("digest_hash", StringUtils.getDigestHash(milisecond, loginUser.contactNumber, "UTF-8"));
        return callAPI(Base.createGETConnection("/show_last_invoice", fields));
    }
}
