/*
 * Sets up the "new vendor" row. It finds the row root and the image, cover image, title and
 * description views, and makes a tap on the row root open a vendor request web page through the
 * current activity.
 */
package com.alremex.mytaman.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.R;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;

import java.lang.ref.WeakReference;

public class ViewHolderForNewVendor extends ViewHolderForNewItem {
    private View holderView;
    private int layout = R.layout.list_item_new_vendor;
    private ImageViewWrapper<ImageView> imgItemImage;
    private ImageViewWrapper<ImageView> imgItemCoverImage;
    private TextView txtTitle;
    private TextView txtItemDescription;
    private final static String text = "New Vendor";

    static WeakReference<Bitmap> defaultImage = new WeakReference<Bitmap>(null);

    /**
     * Copies the vendor layout into the inherited layout field, because the private field of the
     * same name hides it.
     */
    ViewHolderForNewVendor(String k) {
        super(k);
        super.layout = this.layout;
    }

    @Override
    public ViewHolderForNewVendor setupViewHolder(final View holderView) {
        return setupViewHolder(holderView, text);
    }
    @Override
    public ViewHolderForNewVendor setupViewHolder(final View holderView, String nulla) {
        trigger = (holderView.findViewById(R.id.list_item_new_vendor));
        this.holderView = holderView;
        this.imgItemImage = new ImageViewWrapper<>((ImageView)holderView.findViewById(R.id.ivItemImage));
        this.imgItemCoverImage = new ImageViewWrapper<>((ImageView)holderView.findViewById(R.id.ivItemCoverImage));
        this.txtTitle = (TextView) holderView.findViewById(R.id.txtItemTitle);
        this.txtItemDescription = (TextView) holderView.findViewById(R.id.txtItemDescription);

        // The listener calls contactUs, so MyApplication.currentActivity must be set when the row
        // is tapped.
        trigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactUs();
            }
        });

        return this;

    }

    /**
     * An ACTION_VIEW intent on an https URL is handled by the device's default browser or another
     * app that claims such links.
     */
    private void contactUs() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(VENDOR_URL));
        MyApplication.currentActivity.startActivity(intent); // launch default browser app
    }

    // URL LINK TO CONTACT US FORM
    private final static String VENDOR_URL = "https://vendors.example/request_for_vendor";

}
