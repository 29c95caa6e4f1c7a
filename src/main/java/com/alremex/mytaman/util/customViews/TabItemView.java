/*
 * Tracks one tab's container, icon and label, which are looked up by id from a BaseTabActivity.
 * The container, the icon and both drawables are held weakly, while the label is held strongly.
 * resetImage puts back the icon that was present when the tab item was built.
 */
package com.alremex.mytaman.util.customViews;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alremex.mytaman.activity.BaseTabActivity;

import java.lang.ref.WeakReference;

public class TabItemView {
    public WeakReference<View> holder;
    private WeakReference<ImageView> tabImageViewRef;
    private WeakReference<Drawable> unselectedImageResource = new WeakReference<Drawable>(null);
    private WeakReference<Drawable> selectedImageResource = new WeakReference<Drawable>(null);
    public TextView tabTextView;

    private TabItemView(View holder_, ImageView tabImageView_, TextView tabTextView_) {
        holder = new WeakReference<View>(holder_);
        tabImageViewRef = new WeakReference<ImageView>(tabImageView_);
        // The unselected image is whatever drawable the icon view held at construction time, so
        // the view must already carry it.
        unselectedImageResource = new WeakReference<Drawable>(tabImageView_.getDrawable());
        tabTextView = tabTextView_;
    }

    public TabItemView(BaseTabActivity baseTabActivity, int holder_id, int tabImageView_id, int tabText_id, Drawable selectedImageResource) {
        this((View) baseTabActivity.findViewById(holder_id),
                (ImageView) baseTabActivity.findViewById(tabImageView_id),
                (TextView) baseTabActivity.findViewById(tabText_id));
        // This drawable is held only weakly. Once nothing else refers to it, get() returns null.
        this.selectedImageResource = new WeakReference<Drawable>(selectedImageResource);
    }

    public void resetImage() {
        // The icon view must still be reachable, or getTabImageViewRef returns null before
        // setImageDrawable is called.
        getTabImageViewRef().setImageDrawable(unselectedImageResource.get());
    }

    public ImageView getTabImageViewRef() {
        return tabImageViewRef.get();
    }
}
