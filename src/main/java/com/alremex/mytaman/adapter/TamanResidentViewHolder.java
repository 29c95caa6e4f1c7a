/*
 * Holds the views of a resident row. setupViewHolder looks up the image, title, name, contact,
 * address, two special-info lines, the committee and delete buttons and a container, then tags the
 * row view with itself. setSpecialInfo and clearSpecialInfo switch the first special-info line
 * between shown with text and colour, and hidden and empty.
 */
package com.alremex.mytaman.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alremex.mytaman.R;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;

public class TamanResidentViewHolder extends ViewHolder {
	TextView txtName;
	TextView txtContactNumber;
	TextView txtAddress;
	TextView txtSpecial;
	TextView txtSpecial2;
	Button addAsCommittee;
	Button deleteResident;
	private View buttonContainer;
	
	public TamanResidentViewHolder setupViewHolder(View holderView){
		this.holderView = holderView;
		// The image view is kept inside an ImageViewWrapper rather than as a bare field.
		imgItemImageRef = new ImageViewWrapper<ImageView>((ImageView) holderView.findViewById(R.id.ivItemImage));
		
		txtTitle = (TextView) holderView.findViewById(R.id.txtItemTitle);
		txtName = (TextView) holderView.findViewById(R.id.txtName);
		txtContactNumber = (TextView) holderView.findViewById(R.id.txtContactNumber);
		txtAddress = (TextView) holderView.findViewById(R.id.txtAddress);
		txtSpecial = (TextView) holderView.findViewById(R.id.txtSpecialInfo);
		txtSpecial2 = (TextView) holderView.findViewById(R.id.txtSpecialInfo2);
		addAsCommittee = (Button) holderView.findViewById(R.id.addCommitteeMember);
		deleteResident = (Button) holderView.findViewById(R.id.deleteResident);
		buttonContainer = (View) holderView.findViewById(R.id.fl1);
		
		
		// Storing the holder as the tag lets a reused row view hand back its already-found child
		// views.
		holderView.setTag(this);
		return this;
	}
	
	/**
	 * Requires setupViewHolder first; before that txtSpecial is null and this throws.
	 */
	public void setSpecialInfo(String string, int color){
		txtSpecial.setText(string);
		txtSpecial.setTextColor(color);
		txtSpecial.setVisibility(View.VISIBLE);
	}
	public void clearSpecialInfo(){
		txtSpecial.setText("");
		txtSpecial.setVisibility(View.GONE);
	}
}
