/*
 * Resolves the views of the announcement header row shown above replies. These are the sender
 * thumbnail, title, name, time, reply count, edit and delete controls, an optional posting image
 * with its container, and a reply header section. setupViewHolder assigns holderView directly
 * rather than calling the base setup. Both image views are wrapped and reached through get().
 */
package com.alremex.mytaman.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alremex.mytaman.R;
import com.alremex.mytaman.util.customViews.ImageViewWithShowImage;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;

public class ReplyAnnouncementViewHolder extends ViewHolder{

    TextView txtTitle;
    TextView txtName;
    TextView txtTime;
    TextView txtDrillDownCount;
    ImageViewWrapper<ImageView> imgItemImage;
    View viewDrillDown;
    View viewEdit;
    View viewDelete;

    // Announcement image
    ImageViewWrapper<ImageViewWithShowImage> postingImage;
    View postingImageContainer;
    View viewReplyHeader;

    @Override
    public ReplyAnnouncementViewHolder setupViewHolder(View holderView){
        this.holderView = holderView;
        // The casts require ivItemImage to be an ImageView and posting_image to be an
        // ImageViewWithShowImage; a mismatch throws ClassCastException.
        this.imgItemImage = new ImageViewWrapper<ImageView>((ImageView)holderView.findViewById(R.id.ivItemImage));
        this.txtTitle = holderView.findViewById(R.id.txtItemTitle);
        this.txtName = holderView.findViewById(R.id.txtName);
        this.txtTime = holderView.findViewById(R.id.txtTime);
        this.txtDrillDownCount = holderView.findViewById(R.id.txtDrillDownCount);
        this.postingImage = new ImageViewWrapper<ImageViewWithShowImage>((ImageViewWithShowImage) holderView.findViewById(R.id.posting_image));
        this.postingImageContainer =  holderView.findViewById(R.id.posting_image_container);
        this.viewDrillDown = holderView.findViewById(R.id.viewDrillDown);
        this.viewEdit = holderView.findViewById(R.id.edit);
        this.viewDelete = holderView.findViewById(R.id.delete);
        this.viewReplyHeader = holderView.findViewById(R.id.viewReplyHeader);
        // Edit starts hidden; the header bind later shows it only when editing is allowed and the
        // current user is the announcement's sender.
        this.viewEdit.setVisibility(View.GONE);
        holderView.setTag(this);
        return this;
    }
}
