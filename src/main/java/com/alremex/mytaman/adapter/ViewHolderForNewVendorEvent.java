/*
 * Minimal holder for the new-event row: setup only records the row view and wraps its item image
 * view, whatever label is passed.
 */
package com.alremex.mytaman.adapter;

import android.view.View;
import android.widget.ImageView;

import com.alremex.mytaman.R;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;

public class ViewHolderForNewVendorEvent extends ViewHolderForNewItem {

    int layout = R.layout.list_item_vendor_event;
    private View holderView;
    private ImageViewWrapper<ImageView> imgItemImage;

    private final static String text = "New Event";
    ViewHolderForNewVendorEvent(String k) {
        super(k);
    }

    @Override
    public ViewHolderForNewVendorEvent setupViewHolder(final View holderView) {
        // Delegates with "New Event", which the two-argument form does not use.
        return setupViewHolder(holderView, text);
    }

    @Override
    public ViewHolderForNewVendorEvent setupViewHolder(final View holderView, String nulla) {
        this.holderView = holderView;
        this.imgItemImage = new ImageViewWrapper<>((ImageView)holderView.findViewById(R.id.ivItemImage));
        return this;
    }
}
