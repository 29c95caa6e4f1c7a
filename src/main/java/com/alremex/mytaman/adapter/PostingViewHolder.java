/*
 * Holds the views of a posting-style row: poster name, time, drill-down count, edit and delete
 * controls, and a wrapped posting image. setupViewHolder resolves them after the base class setup.
 * dispose releases the image and clears every reference before handing off to the base dispose.
 */
package com.alremex.mytaman.adapter;

import android.view.View;
import android.widget.TextView;

import com.alremex.mytaman.R;
import com.alremex.mytaman.util.customViews.ImageViewWithShowImage;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;

public class PostingViewHolder extends ViewHolder{

    TextView txtName;
    TextView txtTime;
    TextView txtDrillDownCount;
    private View viewDrillDown;
    View viewEdit;
    View viewDelete;

    // Announcement image
    ImageViewWrapper<ImageViewWithShowImage> postingImageRef;

    @Override
    public PostingViewHolder setupViewHolder(View holderView){
        super.setupViewHolder(holderView);
        this.txtName = holderView.findViewById(R.id.txtName);
        this.txtTime = holderView.findViewById(R.id.txtTime);
        this.txtDrillDownCount = holderView.findViewById(R.id.txtDrillDownCount);
        this.viewDrillDown = holderView.findViewById(R.id.viewDrillDown);
        this.viewEdit = holderView.findViewById(R.id.edit);
        this.viewDelete = holderView.findViewById(R.id.delete);

        // The cast requires posting_image in the layout to be an ImageViewWithShowImage; any other
        // view type there throws ClassCastException.
        this.postingImageRef = new ImageViewWrapper<>((ImageViewWithShowImage) holderView.findViewById(R.id.posting_image));

        return this;
    }

    @Override
    public void dispose() {
        // The image is released first, while postingImageRef is still set; clearing the reference
        // before this call would lose the view.
        disposeImageView(this.postingImageRef.get());
        this.txtName = null;
        this.txtTime = null;
        this.txtDrillDownCount = null;
        this.viewDrillDown = null;
        this.viewEdit = null;
        this.viewDelete = null;
        this.postingImageRef = null;
        super.dispose();
    }
}
