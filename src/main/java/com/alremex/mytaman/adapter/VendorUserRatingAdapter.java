/*
 * Shows read-only vendor ratings from users. Each row gets the sender's name, a relative time
 * built from the creation timestamp by TimeZoneUtil, the score in a RatingBar, the review text and
 * the sender's thumbnail. Editing is off, and the new-item row is a plain ViewHolderForNewItem.
 */
package com.alremex.mytaman.adapter;

import com.alremex.mytaman.R;
import com.alremex.mytaman.model.VendorUserRating;
import com.alremex.mytaman.util.TimeZoneUtil;
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTask;

import java.util.ArrayList;

public class VendorUserRatingAdapter extends BaseListAdapter<VendorUserRating, VendorUserRatingViewHolder, ViewHolderForNewItem> {

    public VendorUserRatingAdapter(ArrayList<VendorUserRating> list) {
        listResource = R.layout.list_item_user_rating;
        this.list = list;
        this.typeString = VendorUserRating.class.getSimpleName();
        this.allowEdit = false;
    }

    @Override
    public void setDataInViewHolder(VendorUserRating item, VendorUserRatingViewHolder holder) {
        super.setDataInViewHolder(item, holder);
        setDataInViewHolderStatic(item, holder, this);
    }

    /**
     * Requires item.sender to be non-null, since both the name and the thumbnail URL are read from
     * it. Unlike the vendor adapters, this uses the setImageTask overload without the trailing
     * boolean.
     */
    static void setDataInViewHolderStatic(VendorUserRating item, VendorUserRatingViewHolder holder, DownloadImageTask.DownloadImageDelegate delegate) {
        holder.txtName.setText(item.sender.name);
        holder.txtTime.setText(TimeZoneUtil.mostSignificantTimeUnit(item.createdAt));
        holder.rtbUserRating.setRating(item.score);
        holder.txvUserReview.setText(item.description);
        setImageTask(holder.getImgItemImage(), item.sender.imageThumbUrl, holder, getDefaultProfileImage(), delegate);
    }

    @Override
    public VendorUserRatingViewHolder buildVH() {
        return new VendorUserRatingViewHolder();
    }

    @Override
    public ViewHolderForNewItem buildVHNI(String k) {
        return new ViewHolderForNewItem(k);
    }

}
