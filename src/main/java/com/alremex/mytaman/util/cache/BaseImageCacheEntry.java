/*
 * Abstract image cache entry that records when it was last used; ImageCache evicts the oldest
 * entries first by that time, while subclasses decide where the bitmap is kept.
 */
package com.alremex.mytaman.util.cache;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

abstract public class BaseImageCacheEntry implements Serializable {
    public Date lastHit;
    static int threshold = 40000000; // Default size limit in bytes; the entry subclasses overwrite it.
    abstract public Bitmap getBitmap();
    abstract public void setBitmap(Bitmap bmp);
    abstract public long getBitmapSize();
    abstract public void delete();
    abstract public Object getValue();
    /**
     * Subclasses call this on reads, writes and deletes, so any access counts as a use for
     * eviction order.
     */
    void setDate()
    {
        this.lastHit = Calendar.getInstance().getTime();
    }
}
