/*
 * Binds invoices to rows showing the title, issue date, due date, amount in RM and a paid or
 * unpaid indicator. The instance binding delegates to a package-level static method that takes an
 * explicit Context.
 */
package com.alremex.mytaman.adapter;

import android.content.Context;
import android.view.View;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.Invoice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class InvoiceAdapter extends BaseListAdapter<Invoice, InvoiceViewHolder, ViewHolderForNewItem> {

    /**
     * Static and shared by all adapters. The formats use the default locale read when the class
     * loads.
     */
    private static SimpleDateFormat invoiceDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
    private static SimpleDateFormat dueDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());

    public InvoiceAdapter(ArrayList<Invoice> list) {
        super();
        this.listResource = R.layout.list_item_invoice;
        this.list = list;
    }

    @Override
    public void setDataInViewHolder(Invoice item, InvoiceViewHolder holder) {
        super.setDataInViewHolder(item, holder);
        // Passes the adapter's stored context to the shared static binder.
        setDataInViewHolderStatic(context.get(), item, holder);
    }

    /**
     * Static so code in this package can bind an invoice row without an adapter instance. It
     * requires non-null createdAt and status.
     */
    static void setDataInViewHolderStatic(Context context, Invoice item, InvoiceViewHolder holder) {
        holder.txtInvoiceTitle.setText(item.invoiceTitle);

        // A creation date of 5 March 2021 in an English locale gives "Issued on Mar 05, 2021".
        String invoiceDateText = String.format("Issued on %s", invoiceDateFormat.format(item.createdAt));
        holder.txtInvoiceDate.setText(invoiceDateText);


        // A missing due date shows a fixed text instead of being formatted.
        String dueDateText = item.invoiceDue == null ?
                "No due date" :
                String.format("Due on %s", dueDateFormat.format(item.invoiceDue));
        holder.txtDueDate.setText(dueDateText);

        // A grand total of 1234.5 in a locale that groups with commas becomes "RM 1,234.50".
        String amount = String.format(Locale.getDefault(), "RM" + " %1$,.2f", item.grandTotal);
        holder.txtInvoiceAmount.setText(amount);

        // Only the exact status "Paid" counts as paid. Any other value, whatever its case or
        // spelling, gets the red unpaid styling.
        if (item.status.equals("Paid")) {
            holder.imgPaidIndicator.setBackgroundColor(context.getResources().getColor(android.R.color.holo_green_dark));
            holder.viewPaid.setVisibility(View.VISIBLE);
        } else {
            holder.imgPaidIndicator.setBackgroundColor(context.getResources().getColor(android.R.color.holo_red_dark));
            // INVISIBLE hides the paid view but keeps its space, so rows keep the same layout.
            holder.viewPaid.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public InvoiceViewHolder buildVH() {
        return new InvoiceViewHolder();
    }

    @Override
    public ViewHolderForNewItem buildVHNI(String typeString) {
        return defaultBuildVHNI(typeString);
    }
}
