/*
 * An image view that opens ShowImageFragment when tapped, once it has an image and its URL is
 * found in ImageCache. The view does not hand its bitmap straight to the fragment. It stores the
 * bitmap in ImageCache under a fixed key and passes that key instead. Dismissing the fragment
 * calls back imageDismissed, which removes the entry and allows the image to be opened again.
 */
package com.alremex.mytaman.util.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.fragment.ShowImageFragment;
import com.alremex.mytaman.util.cache.ImageCache;
import com.alremex.mytaman.util.cache.MemImageCacheEntry;

public class ImageViewWithShowImage extends AppCompatImageView implements ShowImageFragment.ImageHandler {

    /**
     * Blocks a second open until imageDismissed resets it.
     */
    private boolean viewImageInvoked = false;

    /**
     * Every instance uses this same cache key.
     */
    public static final String IMAGE_RETRIEVAL_KEY = "IMAGE_RETRIEVAL_KEY";

    private String title;

    private Bitmap bitmap;
    private String description;
    private String url;

    public ImageViewWithShowImage(Context context) {
        super(context);
    }

    public ImageViewWithShowImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Each new bitmap or drawable installs a fresh click listener, which replaces the earlier
        // one.
        setOnClickListener();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        setOnClickListener();
    }

    private void setOnClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!viewImageInvoked) {
                    if (url != null && url.length() > 0) {
                        // The URL only decides whether a tap does anything. What gets shown is the
                        // drawable currently on this view, not an image loaded from the URL.
                        if (ImageCache.find(url)) {
                            viewImageInvoked = true;
                            showImage(url);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas captured_media) {
        super.onDraw(captured_media);
    }

    @Override
    public void showImage(String url) {
        // The current drawable must be a BitmapDrawable, or the cast fails.
        ImageCache.add(IMAGE_RETRIEVAL_KEY, new MemImageCacheEntry(((BitmapDrawable) getDrawable()).getBitmap()));

        // The fragment gets the cache key, not the bitmap. This view is passed as the handler that
        // is told when the fragment is dismissed.
        ShowImageFragment.showImage(
                MyApplication.currentActivity,
                title,
                IMAGE_RETRIEVAL_KEY,
                description,
                this);
    }

    @Override
    public void imageDismissed() {
        viewImageInvoked = false;
        ImageCache.delete(IMAGE_RETRIEVAL_KEY);
    }

}
