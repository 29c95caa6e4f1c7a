/*
 * Holds an ImageView of any subtype through a weak reference, so that the view can still be
 * collected.
 */
package com.alremex.mytaman.util.customViews;

import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class ImageViewWrapper<T extends ImageView> extends WeakReference<T> {

    public ImageViewWrapper(T imageView) {
        super(imageView);
    }

}
