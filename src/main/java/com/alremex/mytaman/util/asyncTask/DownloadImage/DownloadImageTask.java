/*
 * Loads one URL's bitmap on a background thread, from ImageCache when allowed and otherwise from
 * the network, then hands it to a delegate that places it in the view. onPreExecute checks the
 * cache, and doInBackground calls getBitmap, which decodes a copy downsampled to fit the window or
 * the target view and retries on errors. onPostExecute calls setImage only while both the view and
 * the bitmap are still there; otherwise it reports the task as cancelled. Finished, expired and
 * cancelled runs each end with a local broadcast on an action built from this task's toString,
 * carrying the task itself. DownloadImageTaskManager listens for that broadcast.
 */
package com.alremex.mytaman.util.asyncTask.DownloadImage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.cache.ImageCache;
import com.alremex.mytaman.util.customViews.ImageViewWithShowImage;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public class DownloadImageTask extends AsyncTask<Void, Void, Bitmap> implements Serializable {
    /**
     * Minimum byte count for a decoded bitmap to be treated as a valid image.
     */
    private static final int byteCountThreshold = 20;
    /**
     * Read through getBmImage, which can return null, so the code below tests for null before
     * touching the view.
     */
    private ImageViewWrapper<ImageView> bmImage;
    /**
     * Weak, so the decoded bitmap can be reclaimed; it starts empty, so get() returns null until a
     * load succeeds.
     */
    private WeakReference<Bitmap> bitmap = new WeakReference<>(null);
    private DownloadImageDelegate downloadImageDelegate;
    public String url;
    private long timeStartWebRequest, timeEndWebRequest;
    /**
     * The constructor always overwrites ignoreCache. bitmapCacheFound is latched to true by
     * checkCache and is never set back to false.
     */
    private boolean bitmapCacheFound = false, ignoreCache = true, useRounded = true;

    /**
     * Values of the "finalState" extra; the manager's receiver treats both as completion.
     */
    final static String CANCELLED = "cancelled", FINISHED = "finished";

    public DownloadImageTask(ImageView bmImage, String url, boolean ignoreCache, DownloadImageDelegate downloadImageDelegate) {
        this.bmImage = new ImageViewWrapper<>(bmImage);
        this.url = url;
        this.ignoreCache = ignoreCache;
        this.downloadImageDelegate = downloadImageDelegate;
    }

    ImageView getBmImage() { return bmImage.get(); }

    public void setUseRoundedImage(boolean use) { this.useRounded = use; }

    protected void onPreExecute() {
        super.onPreExecute();

        // Runs before doInBackground, so a cache hit is already known and the download-time log is
        // skipped for it.
        checkCache();
    }

    protected Bitmap doInBackground(Void... params) {
        timeStartWebRequest = System.nanoTime();
        bitmap = new WeakReference<>(getBitmap());
        timeEndWebRequest = System.nanoTime();
        // Logged only for network loads, since a cache hit would time a lookup rather than a
        // download.
        if(!bitmapCacheFound) logTime();
        return bitmap.get();
    }

    protected void onPostExecute(Bitmap result) {
        // Either the view or the weakly held bitmap may be gone; in that case the task still
        // reports CANCELLED so the manager can move on.
        if (getBmImage() != null && bitmap.get() != null) setImage();
        else expireTask();
    }

    private void setBitmap(Bitmap bitmap) {
        if (this.bitmap != null) {
            this.bitmap.clear();
        }
        this.bitmap = new WeakReference<Bitmap>(bitmap);
    }

    /**
     * Check whether the bitmap of the url is in the cache, unless the cache is ignored.
     *
     * @return true if the bitmap was found in the cache
     */
    boolean checkCache() {
        // With ignoreCache true this never sets the flag, so the result stays false unless an
        // earlier call already latched it.
        if (!ignoreCache && ImageCache.find(url)) {
            bitmapCacheFound = true;
        }

        return bitmapCacheFound;
    }

    /**
     * Get the image from the cache if it is there, otherwise download it from the server, retrying on errors.
     *
     * @return Bitmap of the image or null if not found/error
     */
    public Bitmap getBitmap() {
        boolean errorOccurred = false;
        if (checkCache()) {
            setBitmap(ImageCache.get(this.url));
        } else {
            if (Util.checkNetwork() && !bitmapCacheFound) {
                String urldisplay = this.url;

                if (urldisplay != null) {
                    InputStream in = null;
                    // Gives up to 3 attempts. Unknown-host, malformed-URL, interrupted-IO and
                    // other errors each use up one attempt, a missing file ends the loop at once,
                    // and success breaks out.
                    short tries = 3;

                    do {
                        try {
                            // Load image from URL into a Bitmap
                            URL aURLReference = new URL(urldisplay);
                            in = aURLReference.openStream();
                            Point windowDimension = MyApplication.getApplication().getWindowsDimensions();

                            // Up to 5 times the larger window dimension; views other than ImageViewWithShowImage are limited to their own size.
                            int maxLength = Math.max(windowDimension.x, windowDimension.y) * 5;
                            // Views other than ImageViewWithShowImage cap the edge at their larger
                            // side. With a 1080x1920 window the limit is 9600, and a 300x200 view
                            // lowers it to 300. A null view is compared with Integer.MAX_VALUE, so
                            // the 9600 stays.
                            if (getBmImage() == null || !ImageViewWithShowImage.class.isAssignableFrom(getBmImage().getClass()))
                                maxLength = Math.min(maxLength, Math.max(getBmImage() == null ? Integer.MAX_VALUE : getBmImage().getWidth(), getBmImage() == null ? Integer.MAX_VALUE : getBmImage().getHeight()));
                            // Source dimensions come from a separate bounds lookup on the URL,
                            // before the body is downloaded again below.
                            Point originalSize = Util.Image.getImageBounds(aURLReference);
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            Log.d("Original image width, height", Integer.toString(originalSize.x) + ", " + Integer.toString(originalSize.y));

                            // outWidth and outHeight are filled in by hand so
                            // calculateInSampleSize can compare them with maxLength;
                            // inJustDecodeBounds false makes the later decode produce pixels.
                            options.inJustDecodeBounds = false;
                            options.outWidth = originalSize.x;
                            options.outHeight = originalSize.y;
                            options.inSampleSize = Util.Image.calculateInSampleSize(options, maxLength, maxLength);
                            options.inDither = false;
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            options.inScaled = false;
                            Log.d("urldisplay, outWidth, outHeight, inSampleSize", urldisplay + ", " + options.outWidth + ", " + options.outHeight + ", " + options.inSampleSize);

                            Bitmap result;
                            // Repeat for 5 times only.
                            int counter = 0;
                            // Each pass reopens the stream and decodes the whole body again. It
                            // makes at most 5 passes and repeats only while a non-null result is
                            // under byteCountThreshold bytes, so a null decode or a normal-sized
                            // image stops it at once.
                            do {
                                if (in != null) in.close();
                                in = aURLReference.openStream();
                                byte[] rawBuffer = Util.getByteArrayFromStream(in);
                                result = BitmapFactory.decodeByteArray(rawBuffer, 0, Array.getLength(rawBuffer), options);
                            } while (++counter < 5 && result != null && result.getByteCount() < byteCountThreshold);
                            // A null decode is stored as well, which leaves bitmap.get() null and
                            // keeps it out of the cache.
                            setBitmap(result);
                            break;   // no error occurred. It worked.
                        } catch (UnknownHostException | MalformedURLException e) {
                            errorOccurred = true;
                            tries--;
                            Log.e(e.getClass().getSimpleName(), url);
                            e.printStackTrace();
                        } catch (InterruptedIOException e) {
                            errorOccurred = true;
                            tries--;
                            Log.w(e.getClass().getSimpleName(), e.getMessage() + " for " + url);
                            bitmap.clear();
                        } catch (FileNotFoundException e) {
                            errorOccurred = true;
                            Log.e("Image not found", e.getMessage());
                            bitmap.clear();
                            // A missing resource is not retried.
                            tries = 0;
                        } catch (Exception e) {
                            errorOccurred = true;
                            bitmap.clear();
                            e.printStackTrace();
                            tries--;
                        } finally {
                            // finally also runs on the break, so a successful decode above the
                            // threshold is cached. Because errorOccurred is never reset, an image
                            // that only loads on a retry is not cached.
                            if (!errorOccurred && Util.checkNetwork() && bitmap.get() != null && bitmap.get().getByteCount() > byteCountThreshold) {
                                ImageCache.add(url, bitmap.get());
                            }
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    } while (tries != 0);
                }
            }
        }

        return bitmap.get();
    }

    void setImage() {
        // Reports FINISHED first, then asks the delegate to place the bitmap.
        sendFinishedCancelledNotification(FINISHED);

        if (downloadImageDelegate != null)downloadImageDelegate.updateImage(getBmImage(), bitmap.get(), url, useRounded);
        else {
            Log.d("DownloadImageTask", "downloadImageDelegate is null");
            Log.dumpStack();
        }
    }

    private void expireTask() {
        sendFinishedCancelledNotification(CANCELLED);
    }

    @Override
    public void onCancelled() {
        sendFinishedCancelledNotification(CANCELLED);
    }

    private void sendFinishedCancelledNotification(String msg) {
        String intentString = intentString();
        Intent intent = new Intent(intentString);
        intent.putExtra("finalState", msg);
        // The task travels as a Serializable extra; the receiver uses it to remove the task from
        // its queue.
        intent.putExtra("task", this);
        LocalBroadcastManager.getInstance(MyApplication.getContext()).sendBroadcast(intent);
    }

    public String intentString() {
        // Built from this instance's toString; the manager registers a receiver that filters on
        // exactly this string.
        return "sendNotification_" + identifier();
    }

    private String identifier() {
        return this.toString();
    }

    private void logTime() {
        // For example, a difference of 250,000,000 ns logs as 250.
        long duration = (timeEndWebRequest - timeStartWebRequest) / 1000000;  //divide by 1000000 to get milliseconds.
        Log.d("Downloading time(ms)", (this.url + " " + Long.toString(duration)));
    }

    /**
     * Called from onPostExecute, or from the thread that called DownloadImageTaskManager.enqueue
     * when the image was already cached.
     */
    public interface DownloadImageDelegate {
        void updateImage(ImageView bmImage, Bitmap bitmap, String url, boolean useRounded);
    }
}
