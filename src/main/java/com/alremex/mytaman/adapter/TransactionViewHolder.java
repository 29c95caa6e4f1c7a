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
		super.setupViewHolder(holderView);
		
		txtTransactionTitle	= (TextView) holderView.findViewById(R.ViewIdentifiers.txtTransactionTitle);
		txtTransactionAmount	= (TextView) holderView.findViewById(R.ViewIdentifiers.txtTransactionAmount);
		txtTransactionDate		= (TextView) holderView.findViewById(R.ViewIdentifiers.txtTransactionDate);
		txtTransactionBy 		= (TextView) holderView.findViewById(R.ViewIdentifiers.txtTransactionBy);
		pdfDownload 			= (ImageView) holderView.findViewById(R.ViewIdentifiers.btnDownload);
		separator0 		= (View) holderView.findViewById(R.ViewIdentifiers.separator0);

		holderView.setTag(this);
		return this;
	}
	
}
