/*
 * Cache entry that keeps its bitmap in a file and holds only the file path, decoding the file
 * again on every read.
 */
package com.alremex.mytaman.util.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alremex.mytaman.util.Util;

public class DiskImageCacheEntry extends BaseImageCacheEntry {
    String filePath;
    static int threshold = 200000000; // ~ 200mb
    public DiskImageCacheEntry(String filePath)
    {
        // Building from a path overwrites the shared base threshold with the disk limit; the
        // bitmap constructor does not.
        BaseImageCacheEntry.threshold = threshold;
        setDate();
        this.filePath = filePath;
    }

    public DiskImageCacheEntry(Bitmap bitmap)
    {
        setDate();
        setBitmap(bitmap);
    }

    @Override
    public Bitmap getBitmap() {
        setDate();
        return BitmapFactory.decodeFile(this.filePath);
    }

    @Override
    public void setBitmap(Bitmap bmp) {
        setDate();
        // The bitmap is written out immediately and only its path is kept, so the serialized entry
        // holds a short string rather than pixel data.
        this.filePath = Util.BitmapCacheFiles.getInstance().saveBitmap(bmp).getPath();
    }

    @Override
    public long getBitmapSize() {
        // The size reported is the file's size on disk, not the decoded bitmap's memory size.
        return Util.BitmapCacheFiles.getFileSize(this.filePath);
    }

    @Override
    public void delete()
    {
        setDate();
        Util.BitmapCacheFiles.deleteBitmap(this.filePath);
    }

    @Override
    public String getValue()
    {
        return this.filePath;
    }
}
