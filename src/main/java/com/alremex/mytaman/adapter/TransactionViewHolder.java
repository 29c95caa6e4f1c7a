/*
 * Holds a transaction row's views. It runs the base holder setup, then looks up the title, amount,
 * date, by-line, a download image and a separator, and tags the row with itself.
 */
package com.alremex.mytaman.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alremex.mytaman.R;

public class TransactionViewHolder extends ViewHolder {
	TextView txtTransactionTitle;
	TextView txtTransactionAmount;
	TextView txtTransactionBy;
	TextView txtTransactionDate;
	ImageView pdfDownload;
	View separator0;


	@Override
	public TransactionViewHolder setupViewHolder(View holderView) {
		// Runs first so the base views are bound before the transaction-specific lookups.
		super.setupViewHolder(holderView);
		
		txtTransactionTitle	= (TextView) holderView.findViewById(R.id.txtTransactionTitle);
		txtTransactionAmount	= (TextView) holderView.findViewById(R.id.txtTransactionAmount);
		txtTransactionDate		= (TextView) holderView.findViewById(R.id.txtTransactionDate);
		txtTransactionBy 		= (TextView) holderView.findViewById(R.id.txtTransactionBy);
		pdfDownload 			= (ImageView) holderView.findViewById(R.id.btnDownload);
		separator0 		= (View) holderView.findViewById(R.id.separator0);

		// Setting the tag after the base call makes this subclass the row's tag.
		holderView.setTag(this);
		return this;
	}
	
}
