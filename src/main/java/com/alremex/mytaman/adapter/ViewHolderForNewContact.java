/*
 * Sets up the "New Contact" entry row. It uses the row root as the trigger, sets the fixed title
 * and shows the NEW_CONTACT default image. That bitmap is cached in a static weak reference shared
 * by all instances.
 */
package com.alremex.mytaman.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alremex.mytaman.R;
import com.alremex.mytaman.util.CommonImages;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;

import java.lang.ref.WeakReference;

public class ViewHolderForNewContact extends ViewHolderForNewItem {
    private View holderView;
    private int layout = R.layout.list_item_new_contact;
    private ImageViewWrapper<ImageView> imgItemImage;
    private TextView txtTitle;
    private final static String text = "New Contact";

    private static WeakReference<Bitmap> defaultImage = new WeakReference<Bitmap>(null);
    /**
     * The private layout field hides the parent's field of the same name, so the contact layout is
     * copied into the inherited field.
     */
    ViewHolderForNewContact(String k) {
        super(k);
        super.layout = this.layout;
    }

    @Override
    public ViewHolderForNewContact setupViewHolder(final View holderView) {
        return setupViewHolder(holderView, text);
    }

    @Override
    public ViewHolderForNewContact setupViewHolder(final View holderView, String nulla) {
        trigger = (holderView.findViewById(R.id.list_item_new_contact));
        this.holderView = holderView;
        this.imgItemImage = new ImageViewWrapper<>((ImageView)holderView.findViewById(R.id.ivItemImage));
        this.txtTitle = (TextView) holderView.findViewById(R.id.txtItemTitle);
        this.txtTitle.setText(text);

        // The weak reference lets the bitmap be collected once nothing else holds it. It is
        // fetched from CommonImages again only after that has happened.
        if (defaultImage.get() == null)
            defaultImage = new WeakReference <Bitmap>(CommonImages.getDefaultImage(CommonImages.ImageID.NEW_CONTACT));

        imgItemImage.get().setImageBitmap(defaultImage.get());

        return this;

    }


}
