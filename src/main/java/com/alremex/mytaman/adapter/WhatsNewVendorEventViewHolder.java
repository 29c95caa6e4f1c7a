/*
 * Holds the views of a sponsored vendor-event row, reusing WhatsNewViewHolder's fields but binding
 * them from its own layout. It declares its own posting image field typed as a plain ImageView,
 * which hides the parent's field. Code that reaches it through a WhatsNewVendorEventViewHolder
 * reference, as the adapter's vendor filler does, sees this field.
 */
package com.alremex.mytaman.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alremex.mytaman.R;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;

public class WhatsNewVendorEventViewHolder extends WhatsNewViewHolder {
	/**
	 * Read through a WhatsNewViewHolder reference, the name resolves to the parent's field
	 * instead, which setupViewHolder here leaves unset.
	 */
	ImageViewWrapper<ImageView> postingImageRef;
	
	@Override
	public WhatsNewViewHolder setupViewHolder(View holderView) {
		super.holderView = holderView;
		this.imgItemImageRef = new ImageViewWrapper<>((ImageView)holderView.findViewById(R.id.ivItemImage));
        this.txtTitle = (TextView) holderView.findViewById(R.id.txtItemTitle);
        this.txtName = (TextView) holderView.findViewById(R.id.txtName);
        this.txtTime = (TextView) holderView.findViewById(R.id.txtTime);
        this.viewEdit = holderView.findViewById(R.id.edit);
        this.viewDelete = holderView.findViewById(R.id.delete);
		this.postingImageRef = new ImageViewWrapper<>((ImageView)holderView.findViewById(R.id.posting_image));
        this.postingImageContainer = holderView.findViewById(R.id.posting_image_container);
        // fl2 is the interaction bar that the vendor filler hides.
        this.viewInteractions = holderView.findViewById(R.id.fl2);
        holderView.setTag(this);
        return this;
	}

	@Override
	public void dispose() {
		disposeImageView(postingImageRef.get());
		txtName = null;
		txtTime = null;
		txtDrillDownCount = null;
		viewEdit = null;
		viewDelete = null;
		postingImageRef = null;
		super.dispose();
	}
}
