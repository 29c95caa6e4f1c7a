/*
 * Caches an invoice row's title, date, amount, due date and paid-indicator views once per inflated
 * row. It then tags the row with the holder, so later binds reuse these lookups instead of
 * searching the view tree again.
 */
package com.alremex.mytaman.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alremex.mytaman.R;

public class InvoiceViewHolder extends ViewHolder{
    TextView txtInvoiceTitle;
    TextView txtInvoiceDate;
    TextView txtInvoiceAmount;
    TextView txtDueDate;
    ImageView imgPaidIndicator;
    View viewPaid;

    @Override
    public InvoiceViewHolder setupViewHolder(View holderView){
        super.setupViewHolder(holderView);
        this.txtInvoiceTitle = holderView.findViewById(R.id.txtInvoiceTitle);
        this.txtInvoiceDate = holderView.findViewById(R.id.txtInvoiceDate);
        this.txtInvoiceAmount = holderView.findViewById(R.id.txtInvoiceAmount);
        this.txtDueDate = holderView.findViewById(R.id.txtDueDate);
        this.imgPaidIndicator = holderView.findViewById(R.id.imgPaidIndicator);
        this.viewPaid = holderView.findViewById(R.id.viewPaid);
        holderView.setTag(this);
        return this;
    }
}
