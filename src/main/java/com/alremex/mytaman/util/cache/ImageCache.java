/*
 * Process-wide cache that maps URI strings to image entries, with every public operation
 * synchronized on the class. Bitmaps added directly are saved to disk as DiskImageCacheEntry
 * objects. They are also recorded in a SQLite table, keyed by URL, with the entry serialized to
 * bytes. Before each add, the summed size of all entries is checked against the disk threshold,
 * and the least recently used half is evicted when it is over. clear, delete and eviction also
 * remove backing files through each entry's delete.
 */
package com.alremex.mytaman.util.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.provider.BaseColumns;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.database.ImageCacheDBHelper;
import com.alremex.mytaman.util.CommonImages;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.Util;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ImageCache {

    private final HashMap<String,BaseImageCacheEntry> imageCache = new HashMap<String,BaseImageCacheEntry>();
    private static ImageCache instance;
    private SQLiteDatabase db;

    /**
     * Creates the singleton and opens its database on first use; every caller is a static
     * synchronized method, so creation happens under the class lock.
     */
    private static ImageCache getInstance()
    {
        if (instance == null)
        {
            instance = new ImageCache();
            final SQLiteDatabase db = (new ImageCacheDBHelper(MyApplication.getContext())).getReadableDatabase();
            instance.db = db;
        }
        return instance;
    }

    public static synchronized boolean find(String uri)
    {
        // True only when the key exists and maps to a non-null entry.
        return getInstance().imageCache.containsKey(uri) && getInstance().imageCache.get(uri) != null;
    }

    public static synchronized void add(String uri, BaseImageCacheEntry imageCacheEntry)
    {
        if (imageCacheEntry.getBitmap() != null)
            imageCacheEntry.getBitmap().getByteCount();
        // Usage is checked before the new entry is stored, so the new image is not counted and
        // cannot be evicted by this same call.
        checkUsage();
        getInstance().imageCache.put(uri,imageCacheEntry);
        printStats();
    }

    public static synchronized void add(String uri, Bitmap bmp)
    {
        // The bitmap is saved to a file first, so the database row written below stores an entry
        // that already holds its file path.
        final DiskImageCacheEntry imageCacheEntry = getInstance().buildT(bmp);
        add(uri, imageCacheEntry);
        ImageCacheDBHelper.updateSingleImageCacheDBEntry(getInstance().db, new ImageCacheDBEntry(uri, imageCacheEntry));
    }

    public static synchronized Bitmap get(String uri)
    {
        Bitmap bmp;
        try {
            // Returns null for unknown URIs and for keys mapped to null; any exception while
            // loading, such as a failed decode, is printed and also yields null.
            if (getInstance().imageCache.get(uri) == null)
            {
                return null;
            }
            bmp = getInstance().imageCache.get(uri).getBitmap();
            if (bmp != null)
                bmp.getByteCount();
        } catch (Exception e)
        {
            bmp = null;
            e.printStackTrace();
        }
        return bmp;
    }

    public static synchronized Bitmap getAndDelete(String uri)
    {
        Bitmap bmp;
        try {
            if (getInstance().imageCache.get(uri) == null)
            {
                return null;
            }
            // Only the map entry is removed here; unlike delete(uri), the entry's own delete is
            // not called.
            BaseImageCacheEntry ice = getInstance().imageCache.remove(uri);
            bmp = ice.getBitmap();
            printStats();
        } catch (Exception e)
        {
            bmp = null;
            e.printStackTrace();
        }
        return bmp;
    }

    public static synchronized void delete(String uri)
    {
        try {
            // An unknown URI does nothing; otherwise the key is removed and the entry's backing
            // storage is deleted.
            BaseImageCacheEntry ice = getInstance().imageCache.get(uri);
            getInstance().imageCache.remove(uri);
            if (ice != null)
                ice.delete();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static synchronized long getMemUsage()
    {
        long sum = 0;
        // For disk entries, each term is a file size, so this is the total bytes on disk.
        for (Map.Entry<String, BaseImageCacheEntry> en : getInstance().imageCache.entrySet()) {
            sum+=en.getValue().getBitmapSize();
        }
        return sum;
    }

    private static synchronized void checkUsage()
    {
        // The limit is always DiskImageCacheEntry's threshold; for example, with the 200000000
        // default, a total of 200000001 bytes triggers a cull.
        if (getMemUsage() > getInstance().getThreshold())
        {
            cullCache();
        }
    }

    public static synchronized void clear()
    {
        Log.d("ImageCache", "clearing all cache");
        for (Map.Entry<String, BaseImageCacheEntry> en : getInstance().imageCache.entrySet())
        {
            en.getValue().delete();
        }
        getInstance().imageCache.clear();
    }

    private static synchronized void cullCache()
    {
        Log.d("ImageCache", "cullCache");
        // A TreeMap keyed by lastHit iterates oldest first; entries sharing the same timestamp
        // collapse to one key, so only the last one put is considered.
        TreeMap<Date,String> map = new TreeMap<>();
        for (Map.Entry<String, BaseImageCacheEntry> en : getInstance().imageCache.entrySet())
        {
            map.put(en.getValue().lastHit, en.getKey());
        }
        // Half the distinct timestamps, rounded down: with 5, the 2 oldest are evicted; with a
        // single entry n is 0, so nothing is removed.
        int n = map.size() / 2;
        int i=0;
        for (Map.Entry<Date, String> en: map.entrySet())
        {
            if (i>=n)
                break;
            i++;
            Date dt = en.getKey();
            String uri = en.getValue();
            Log.d(dt.toString(), uri);
            // For a disk entry, this decodes the file so that the resulting bitmap can be
            // recycled.
            Bitmap bmp = getInstance().imageCache.get(uri).getBitmap();
            // Note: Common images can't be freed
            if (bmp != null && !CommonImages.imageIsCommonImage(bmp))
            {
                bmp.recycle();
            }
            // The backing storage is deleted before the key is dropped, because the entry can only
            // be reached through the map.
            getInstance().imageCache.get(uri).delete();
            getInstance().imageCache.remove(uri);
        }
    }

    private long getThreshold()
    {
        return DiskImageCacheEntry.threshold;
    }
    /**
     * Creates the cache entry type used for newly added bitmaps.
     */
    private DiskImageCacheEntry buildT(Bitmap bmp)
    {
        return new DiskImageCacheEntry(bmp);
    }

    private static synchronized void printStats() {
    }

    /**
     * Pairs a URL with its cache entry as one row of the image_cache table.
     */
    public static class ImageCacheDBEntry
    {
        public String urlString;
        public BaseImageCacheEntry cacheEntry;
        public ImageCacheDBEntry()
        {
        }
        public ImageCacheDBEntry(String urlString, BaseImageCacheEntry cacheEntry)
        {
            this.urlString = urlString;
            this.cacheEntry = cacheEntry;
        }
        public BaseImageCacheEntry getCacheEntry()
        {
            return cacheEntry;
        }
        public void setEntryFromDatabase(Cursor cursor)
        {
            // A null cursor leaves both fields unchanged; a missing column makes
            // getColumnIndexOrThrow throw IllegalArgumentException.
            if (cursor != null)
            {
                urlString = cursor.getString(cursor.getColumnIndexOrThrow(ImageCacheDBEntryDB.COLUMN_NAME_URL));
                byte[] ba = cursor.getBlob(cursor.getColumnIndexOrThrow(ImageCacheDBEntryDB.COLUMN_NAME_CACHE_ENTRY));
                // The blob is turned back into an entry by Util.fromBytes and cast, so it must
                // hold a serialized BaseImageCacheEntry subclass.
                cacheEntry = (BaseImageCacheEntry)Util.fromBytes(ba);
            }
        }
        /**
         * Table and column names for cache rows; implementing BaseColumns also brings in the
         * standard _ID column name.
         */
        public static class ImageCacheDBEntryDB implements BaseColumns
        {
            public static final String TABLE_NAME = "image_cache";
            public static final String COLUMN_NAME_URL = "url";
            public static final String COLUMN_NAME_CACHE_ENTRY = "cache_entry";
        }
    }
}
