/*
 * Holds the views of one announcement row. setupViewHolder looks them up by id once and tags the
 * holder onto the root, so recycled rows skip the lookups. WhatsNewAdapter writes text, visibility
 * and click listeners straight into these package-private fields. dispose releases the posting
 * image and drops the references.
 */
package com.alremex.mytaman.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alremex.mytaman.R;
import com.alremex.mytaman.util.customViews.ImageViewWithShowImage;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;

public class WhatsNewViewHolder  extends ViewHolder {
	TextView txtTitle;
	TextView txtName;
	TextView txtTime;
	TextView txtDrillDownCount;
	/**
	 * Looked up and cleared only in this class.
	 */
	private View viewDrillDown;
	View viewRecommend;
	View viewEdit;
	View viewDelete;
	/**
	 * Wrapped, so callers use get() for the view, on which the adapter sets the URL and
	 * description.
	 */
	ImageViewWrapper<ImageViewWithShowImage> postingImageRef;
	View postingImageContainer;
	/**
	 * Maps to the fl2 view that vendor rows hide.
	 */
	View viewInteractions;
	
	@Override
	public WhatsNewViewHolder setupViewHolder(View holderView) {
		super.holderView = holderView;
		super.imgItemImageRef = new ImageViewWrapper<>((ImageView)holderView.findViewById(R.id.ivItemImage));
        this.txtTitle = (TextView) holderView.findViewById(R.id.txtItemTitle);
        this.txtName = (TextView) holderView.findViewById(R.id.txtName);
        this.txtTime = (TextView) holderView.findViewById(R.id.txtTime);
        this.txtDrillDownCount = (TextView) holderView.findViewById(R.id.txtDrillDownCount);
        this.viewDrillDown = holderView.findViewById(R.id.viewDrillDown);
        this.viewRecommend = holderView.findViewById(R.id.viewRecommend);
        this.viewEdit = holderView.findViewById(R.id.edit);
        this.viewDelete = holderView.findViewById(R.id.delete);
		this.postingImageRef = new ImageViewWrapper<>((ImageViewWithShowImage)holderView.findViewById(R.id.posting_image));
        this.postingImageContainer = holderView.findViewById(R.id.posting_image_container);
        this.viewInteractions = holderView.findViewById(R.id.fl2);
        // The adapter's reuse path depends on this tag to recover the holder from a recycled view.
        holderView.setTag(this);
        return this;
	}

	@Override
	public void dispose() {
		// Must run before postingImageRef is nulled, since the image is reached through it.
		disposeImageView(postingImageRef.get());
		txtName = null;
		txtTime = null;
		txtDrillDownCount = null;
		viewDrillDown = null;
		viewRecommend = null;
		viewEdit = null;
		viewDelete = null;
		postingImageRef = null;
		// Parent dispose runs last, after this class has released its own fields.
		super.dispose();
	}
}
