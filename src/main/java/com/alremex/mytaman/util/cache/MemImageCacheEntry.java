/*
 * Cache entry that keeps its bitmap directly in memory; its size is the bitmap's byte count, and
 * delete only refreshes lastHit.
 */
package com.alremex.mytaman.util.cache;

import android.graphics.Bitmap;

public class MemImageCacheEntry extends BaseImageCacheEntry{
    private Bitmap bitmap;
    private static int threshold = 40000000; // ~ 40mb
    public MemImageCacheEntry(Bitmap bmp)
    {
        // Creating any memory entry resets the shared base threshold to this class's 40000000
        // limit.
        BaseImageCacheEntry.threshold = threshold;
        setDate();
        setBitmap(bmp);
    }

    @Override
    public Bitmap getBitmap() {
        setDate();
        return this.bitmap;
    }

    @Override
    public void setBitmap(Bitmap bmp) {
        setDate();
        bitmap = bmp;
    }

    @Override
    public long getBitmapSize() {
        Bitmap bmp = getBitmap();
        // A null bitmap counts as zero bytes, and reading it here also refreshes lastHit.
        return bmp == null ? 0 : bmp.getByteCount();
    }

    @Override
    public void delete()
    {
        setDate();
    }

    @Override
    public Bitmap getValue()
    {
        return bitmap;
    }
}
