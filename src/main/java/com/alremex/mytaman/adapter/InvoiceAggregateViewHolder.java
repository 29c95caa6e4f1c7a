/*
 * Looks up the text view for the outstanding total in a row and stores the holder as the row's
 * tag, so it can be retrieved when the row is reused.
 */
package com.alremex.mytaman.adapter;

import android.view.View;
import android.widget.TextView;

import my.tm.tmone.R;

public class InvoiceAggregateViewHolder extends ViewHolder{
    TextView tvTotalOutstandingAmount;

    @Override
    public InvoiceAggregateViewHolder setupViewHolder(View holderView){
        super.setupViewHolder(holderView);
        this.tvTotalOutstandingAmount = holderView.findViewById(R.id.tvTotalOutstandingAmount);
        holderView.setTag(this);
        return this;
    }
}
