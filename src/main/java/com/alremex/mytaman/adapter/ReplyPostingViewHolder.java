/*
 * Binds and releases the views of one reply posting row. setupViewHolder looks up the row's views,
 * hides the edit and delete controls, and wraps the posting image. It then tags the root view with
 * the holder so the holder can be recovered from the view. dispose releases the posting image,
 * clears this class's view references and then hands over to the base class.
 */
package com.alremex.mytaman.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alremex.mytaman.R;
import com.alremex.mytaman.util.customViews.FlowTextViewOpenSans;
import com.alremex.mytaman.util.customViews.ImageViewWithShowImage;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;

public class ReplyPostingViewHolder extends ViewHolder{

    TextView txtName;
    TextView txtTime;
    TextView txtDrillDownCount;
    /**
     * Assigned and cleared here only; nothing in this class reads it.
     */
    private View viewDrillDown;
    View viewEdit;
    View viewDelete;

    // Announcement image
    ImageViewWrapper<ImageViewWithShowImage> postingImageRef;
    /**
     * Holds the posting image view so the whole image area can be handled as one view.
     */
    View postingImageContainer;

    FlowTextViewOpenSans txtTitle;

    @Override
    public ReplyPostingViewHolder setupViewHolder(View holderView){
        this.holderView = holderView;
        // imgItemImageRef and txtDescription are inherited fields filled in here alongside this
        // class's own.
        this.imgItemImageRef = new ImageViewWrapper<ImageView>((ImageView)holderView.findViewById(R.id.ivItemImage));
        this.txtTitle = holderView.findViewById(R.id.txtItemTitle);
        this.txtDescription = (TextView) holderView.findViewById(R.id.txtItemDescription);

        this.txtName = holderView.findViewById(R.id.txtName);
        this.txtTime = holderView.findViewById(R.id.txtTime);
        this.txtDrillDownCount = holderView.findViewById(R.id.txtDrillDownCount);
        this.viewDrillDown = holderView.findViewById(R.id.viewDrillDown);
        this.viewEdit = holderView.findViewById(R.id.edit);
        this.viewDelete = holderView.findViewById(R.id.delete);

        // Edit and delete start hidden for every row this holder sets up.
        this.viewEdit.setVisibility(View.GONE);
        this.viewDelete.setVisibility(View.GONE);


        // Reassigns txtName and txtTime to the second pair of views, so later use of these fields
        // reads txtName2 and txtTime2, not the views found above.
        this.txtName = holderView.findViewById(R.id.txtName2);
        this.txtTime = holderView.findViewById(R.id.txtTime2);

        this.postingImageRef = new ImageViewWrapper<>((ImageViewWithShowImage) holderView.findViewById(R.id.posting_image));
        this.postingImageContainer = holderView.findViewById(R.id.posting_image_container);

        // The tag lets code holding only the row view get this holder back through getTag.
        holderView.setTag(this);
        return this;
    }

    @Override
    public void dispose() {
        // Must run before postingImageRef is nulled below, since the image is reached through that
        // wrapper.
        disposeImageView(this.postingImageRef.get());
        this.txtName = null;
        this.txtTime = null;
        this.txtDrillDownCount = null;
        this.viewDrillDown = null;
        this.viewEdit = null;
        this.viewDelete = null;
        this.postingImageRef = null;
        // Called last, after this class's own references are cleared.
        super.dispose();
    }
}
