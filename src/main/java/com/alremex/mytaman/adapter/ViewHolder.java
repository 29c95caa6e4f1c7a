/*
 * Base holder for list rows. setupViewHolder finds the image, title and description views in a row
 * view and stores the holder as that view's tag. The holder also tracks the DownloadImageTasks
 * that fill its image: each added task registers a local broadcast receiver on the task's intent
 * action, and when that broadcast arrives the task is dropped from the list. cancelAllTasks stops
 * every tracked task, and dispose recycles the image bitmap and drops the view references.
 */
package com.alremex.mytaman.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.R;
import com.alremex.mytaman.util.CommonImages;
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTask;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;

import java.util.ArrayList;
import java.util.Iterator;

public class ViewHolder {
    ImageViewWrapper<ImageView> imgItemImageRef;
    TextView txtTitle;
    TextView txtDescription;
    public View holderView;

    /**
     * Storing the holder as the view's tag lets code that holds only the view get this holder back
     * with getTag. Subclasses call this first and then add their own lookups.
     */
    public ViewHolder setupViewHolder(View holderView) {
        this.holderView = holderView;
        this.imgItemImageRef = new ImageViewWrapper<>((ImageView)holderView.findViewById(R.id.ivItemImage));
        this.txtTitle = (TextView) holderView.findViewById(R.id.txtItemTitle);
        this.txtDescription = (TextView) holderView.findViewById(R.id.txtItemDescription);
        holderView.setTag(this);
        return this;
    }

    /**
     * Every read or change of this list locks on the list itself.
     */
    private final ArrayList<DownloadImageTask> associatedTasks = new ArrayList<>();

    /**
     * Finished tasks are pruned before the new one is added, so the list keeps no task that had
     * already finished by then. clearFinishedTasks takes the same lock again, which works because
     * Java monitors are reentrant.
     */
    public void addtask(DownloadImageTask task) {
        synchronized (associatedTasks) {

            // find any tasks that have finished and remove them from the list
            clearFinishedTasks();

            associatedTasks.add(task);

            // register to remove from tasks when finished
            registerBroadcast(task);
        }
    }

    /**
     * One receiver instance serves every registered task. It reads the task back from the
     * Serializable extra "task", removes it from the list and unregisters itself from
     * LocalBroadcastManager.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            DownloadImageTask localObjectReference = (DownloadImageTask) intent.getSerializableExtra("task");
            String m_finalState = intent.getStringExtra("finalState");

            removeTask(localObjectReference);
            LocalBroadcastManager.getInstance(MyApplication.getContext()).unregisterReceiver(mMessageReceiver);
        }
    };

    private void removeTask(DownloadImageTask task){
        synchronized (associatedTasks) {
            associatedTasks.remove(task);
        }
    }

    /**
     * Uses an explicit Iterator because removing from an ArrayList inside a for-each loop throws
     * ConcurrentModificationException.
     */
    private void clearFinishedTasks() {

        synchronized (associatedTasks) {
            for (Iterator<DownloadImageTask> iterator = associatedTasks.iterator(); iterator.hasNext();) {
                AsyncTask task = iterator.next();
                if (task.getStatus() == AsyncTask.Status.FINISHED)
                    iterator.remove();
            }
        }
    }

    // cancel all in-progress tasks
    public void cancelAllTasks() {

        // cancel(true) may interrupt a running task. The list is then emptied, so later addtask
        // calls start with no tracked tasks.
        synchronized (associatedTasks) {

            for (AsyncTask task : associatedTasks
                    ) {
                task.cancel(true);
            }
            associatedTasks.clear();
        }
    }

    // register broadcast to handle completion of task
    private  void registerBroadcast(DownloadImageTask task) {
        IntentFilter suggestedIntentFilter = new IntentFilter();
        suggestedIntentFilter.addAction(task.intentString());

        LocalBroadcastManager.getInstance(MyApplication.getContext()).registerReceiver(mMessageReceiver, suggestedIntentFilter);
    }

    /**
     * Shared images from CommonImages are not recycled, because other views may still draw the
     * same bitmap; any other bitmap is freed at once.
     */
    void disposeImageView(ImageView imageView) {
        Drawable dr = imageView.getDrawable();
        if (dr instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
            if(!CommonImages.imageIsCommonImage(bitmap)) {
                bitmap.recycle();
            }
        }
    }

    /**
     * The image must be released before imgItemImageRef is set to null, since getImgItemImage
     * reads through it. After dispose, the holder needs setupViewHolder again before use.
     */
    void dispose() {
        disposeImageView(getImgItemImage()); // avoid memory leak from holding onto bitmaps

        holderView = null;
        imgItemImageRef = null;

        txtTitle = null;
        txtDescription = null;
    }

    /**
     * Valid only after setupViewHolder has created the wrapper.
     */
    public ImageView getImgItemImage(){
        return imgItemImageRef.get();
    }

}
