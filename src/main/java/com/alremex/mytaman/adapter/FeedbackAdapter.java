/*
 * Shows feedback threads as resident-style rows with the user's photo, name, contact number,
 * address and the latest reply text. Rows reuse TamanResidentViewHolder.
 */
package com.alremex.mytaman.adapter;

import android.view.View;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.Feedback;

import java.util.ArrayList;

public class FeedbackAdapter extends BaseListAdapter<Feedback, TamanResidentViewHolder, ViewHolderForNewItem> {

	public FeedbackAdapter(ArrayList<Feedback> list) {
		super();
		this.listResource = R.layout.list_item_feedback;
		this.list = list;
		// The label passed to buildVHNI for the add-new row.
		this.typeString = "Feedbacks";

	}

	@Override
	public void setDataInViewHolder(Feedback item, TamanResidentViewHolder holder) {
		super.setDataInViewHolder(item, holder);
		setImageTask(holder.getImgItemImage(), item.tamanUser.imageThumbUrl, holder, getDefaultProfileImage(), this);
		holder.txtName.setText(item.tamanUser.name);
		holder.txtContactNumber.setText(item.tamanUser.fullContactNumber());
		holder.txtAddress.setText(item.tamanUser.flattenedAddress());
		setSpecialInfo(holder, item);
		// The layout may not contain this second info field, so it is hidden only when present.
		if (holder.txtSpecial2!=null){
			holder.txtSpecial2.setVisibility(View.GONE);
		}
	}
	
	private void setSpecialInfo(TamanResidentViewHolder holder, Feedback item) {
		
		// Cleared first so a recycled row does not keep the previous item's reply when this item
		// has none.
		holder.clearSpecialInfo();
		
		 if(item.lastFeedbackReply != null){
            holder.txtSpecial.setVisibility(View.VISIBLE);
			// Shown only when a reply exists. A thread with no replies therefore keeps the info
			// line cleared.
			holder.txtSpecial.setText(item.lastFeedbackReply.message.trim());
		}
		
	}

	@Override
	public TamanResidentViewHolder buildVH() {
		return new TamanResidentViewHolder();
	}

	@Override
	public ViewHolderForNewItem buildVHNI(String typeString) {
		return defaultBuildVHNI(typeString);
	}
}
