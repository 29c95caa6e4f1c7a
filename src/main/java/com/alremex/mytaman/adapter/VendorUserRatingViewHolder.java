/*
 * Holds the views of a user-rating row: name, time, rating bar and review text, on top of the
 * image, title and description views found by the base class.
 */
package com.alremex.mytaman.adapter;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alremex.mytaman.R;

public class VendorUserRatingViewHolder extends ViewHolder {
    public TextView txtName;
    public RatingBar rtbUserRating;
    public TextView txtTime;
    public TextView txvUserReview;

    @Override
    public VendorUserRatingViewHolder setupViewHolder(View holderView) {
        super.setupViewHolder(holderView);
        txtName = (TextView) holderView.findViewById(R.id.txtName);
        rtbUserRating = (RatingBar) holderView.findViewById(R.id.rtbUserRating);
        txtTime = (TextView) holderView.findViewById(R.id.txtTime);
        txvUserReview = (TextView) holderView.findViewById(R.id.txvUserReview);
        holderView.setTag(this);
        return this;
    }

}
