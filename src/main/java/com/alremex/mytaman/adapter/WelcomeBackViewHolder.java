/*
 * Binds a welcome-back row's image, title and description and keeps the row view itself. It does
 * not call the parent's setup, then tags the row with itself and returns itself.
 */
package com.alremex.mytaman.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alremex.mytaman.R;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;

public class WelcomeBackViewHolder extends ViewHolder {

    @Override
    public WelcomeBackViewHolder setupViewHolder(View holderView) {
        this.holderView = holderView;
        imgItemImageRef =(new ImageViewWrapper<>( (ImageView)holderView.findViewById(R.id.ivItemImage)));
        txtTitle =(TextView)holderView.findViewById(R.id.txtItemTitle);
        txtDescription =(TextView)holderView.findViewById(R.id.txtDescription);
        holderView.setTag(this);
        return this;
    }
}
