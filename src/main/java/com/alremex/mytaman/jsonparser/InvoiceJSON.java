/*
 * Turns server JSON into Invoice objects and their nested InvoiceLineItem lists. parseInvoiceList
 * feeds each array element to parseInvoice. parseInvoice reads the flat invoice keys, hands the
 * invoice_line_items array to the private list parser and sends date strings through TimeZoneUtil.
 * Missing or null keys leave fields unset, except grandTotal. A failed read makes that object
 * null.
 */
package com.alremex.mytaman.jsonparser;

import com.alremex.mytaman.model.Invoice;
import com.alremex.mytaman.model.InvoiceLineItem;
import com.alremex.mytaman.util.TimeZoneUtil;
import com.alremex.mytaman.util.webservice.Base;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceJSON {

	/**
	 * Parsing stops at the first element that is not an object, and earlier invoices are kept.
	 * Invoices that fail inside parseInvoice are added as null entries.
	 */
	public static ArrayList<Invoice> parseInvoiceList(JSONArray jArr) {
		int count = jArr.length();
		ArrayList<Invoice> taman = new ArrayList<>(count);
		try {
			for (int i = 0; i < count; i++) {
				Invoice tmn = parseInvoice(jArr.getJSONObject(i));
				taman.add(i, tmn);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return taman;
	}

	public static Invoice parseInvoice(JSONObject jo) {
		try {
			Invoice inv = new Invoice();
			if (!jo.isNull("id"))
				inv.id = jo.getString("id");

			if (!jo.isNull("status"))
				inv.status = jo.getString("status");

			if (!jo.isNull("invoice_number"))
				inv.invoiceNumber = jo.getString("invoice_number");

			if (!jo.isNull("include_tax"))
				inv.includeTax = jo.getBoolean("include_tax");

			if (!jo.isNull("tax_percentage"))
				inv.taxPercentage = jo.getDouble("tax_percentage");

			if (!jo.isNull("invoice_title"))
				inv.invoiceTitle = jo.getString("invoice_title");

			if (!jo.isNull("billplz_bill_id"))
				inv.billplzBillID = jo.getString("billplz_bill_id");

			// The server value is appended to Base.address(), so the stored link always carries
			// that prefix; payment_link just below is stored as given.
			if (!jo.isNull("redirect_link"))
				inv.redirectLink = Base.address() + jo.getString("redirect_link");

			if (!jo.isNull("payment_link"))
				inv.paymentLink = jo.getString("payment_link");

			if (!jo.isNull("biller_name"))
				inv.billerName = jo.getString("biller_name");

			if (!jo.isNull("biller_account"))
				inv.billerAccount = jo.getString("biller_account");

			if (!jo.isNull("biller_bank_name"))
				inv.billerBankName = jo.getString("biller_bank_name");

			if (!jo.isNull("biller_address"))
				inv.billerAddress = jo.getString("biller_address");

			// Line-item failures stay inside the nested list as null entries or a shorter list, so
			// they do not make the invoice itself null.
			if (!jo.isNull("invoice_line_items"))
				inv.invoiceLineItems = parseInvoiceLineItemList(jo.getJSONArray("invoice_line_items"));

			// grandTotal always ends up set, with 0 for a missing or null key, unlike the other
			// optional numbers.
			if (!jo.isNull("grand_total"))
				inv.grandTotal = jo.getDouble("grand_total");
			else
				inv.grandTotal = 0d;

			// All three timestamps go through the same UTC-string conversion, and each one absent
			// from the JSON stays unset.
			if (!jo.isNull("created_at"))
				inv.createdAt = TimeZoneUtil.parseLocalTimeFromUTCString(jo.getString("created_at"));

			if (!jo.isNull("paid_at"))
				inv.paidAt = TimeZoneUtil.parseLocalTimeFromUTCString(jo.getString("paid_at"));

			if (!jo.isNull("invoice_due"))
				inv.invoiceDue = TimeZoneUtil.parseLocalTimeFromUTCString(jo.getString("invoice_due"));

			if (!jo.isNull("payment_link_eos"))
				inv.eosPaymentLink = jo.getString("payment_link_eos");

			return inv;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Same early-stop loop as parseInvoiceList, applied to one invoice's items.
	 */
	private static ArrayList<InvoiceLineItem> parseInvoiceLineItemList(JSONArray jArr) {
		int count = jArr.length();
		ArrayList<InvoiceLineItem> items = new ArrayList<>(count);
		try {
			for (int i = 0; i < count; i++) {
				InvoiceLineItem item = parseInvoiceLineItem(jArr.getJSONObject(i));
				items.add(i, item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	private static InvoiceLineItem parseInvoiceLineItem(JSONObject jo) {
		try {
			InvoiceLineItem item = new InvoiceLineItem();
			if (!jo.isNull("id"))
				item.id = jo.getString("id");

			if (!jo.isNull("item"))
				item.item = jo.getString("item");

			if (!jo.isNull("cost"))
				item.cost = jo.getDouble("cost");

			if (!jo.isNull("quantity"))
				item.quantity = jo.getInt("quantity");

			// This key is spelled invoiceID, not in the snake_case the other keys use.
			if (!jo.isNull("invoiceID"))
				item.invoiceID = jo.getString("invoiceID");

			return item;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
