/*
 * Binds a list row that shows the logged-in user's image next to several card buttons, and tracks
 * the image download tasks tied to that row. The constructor fixes the layout resource, and
 * setupViewHolder looks up the views and queues the user image download into the item image view.
 * Tasks passed to addtask go into a locked list, and each one registers the shared receiver for
 * that task's action, so the task is dropped when its completion broadcast arrives. cancelAllTasks
 * stops whatever is still listed, and dispose releases the item bitmap and the trigger view.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.R;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.CommonImages;
import com.alremex.mytaman.util.Log;
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTask;
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTaskManager;
import com.alremex.mytaman.util.customViews.ImageViewWrapper;

import java.util.ArrayList;
import java.util.Iterator;

public class WhatsNewViewHolderForNewItem extends ViewHolderForNewItem{

    /**
     * Wrapper around the item image view; reads go through getImgItemImage.
     */
    ImageViewWrapper<ImageView> imgItemImageRef;
    TextView txvDashboardHeader;
    CardView btnNeedSomething;
    CardView btnInviteUser;
    LinearLayout viewHideRecommendation;
    /**
     * Passed with every image download that setupViewHolder queues; it is supplied once, at
     * construction.
     */
    DownloadImageTask.DownloadImageDelegate downloadImageDelegate;

    /**
     * Package-private, so outside code builds instances through buildVHNI. It only sets the
     * inherited layout resource and stores the delegate; no views are bound until setupViewHolder
     * runs.
     */
    WhatsNewViewHolderForNewItem(DownloadImageTask.DownloadImageDelegate downloadImageDelegate) {
        layout = R.layout.list_item_whats_new_new_item;
        this.downloadImageDelegate = downloadImageDelegate;
    }

    @Override
    WhatsNewViewHolderForNewItem setupViewHolder(View v) {
        Log.d("WhatsNewViewHolderForNewItem", "setupViewHolder");
        imgItemImageRef = new ImageViewWrapper<>((ImageView) v.findViewById(R.id.ivItemImage));
        // trigger is an inherited field; dispose sets it back to null.
        trigger = v.findViewById(R.id.viewNewWhatsNew);
        btnNeedSomething = (CardView) v.findViewById(R.id.btnNeedSomething);
        btnInviteUser = (CardView) v.findViewById(R.id.btnInviteUser);
        // This must run after imgItemImageRef is assigned above, because getImgItemImage reads
        // through it. The URL comes from LoginUser.getCurrentUser(), so a current user must exist
        // when the row is set up.
        DownloadImageTaskManager.commonManager.enqueue(getImgItemImage(), LoginUser.getCurrentUser().imageUrl, false, downloadImageDelegate);
        txvDashboardHeader = (TextView) v.findViewById(R.id.txvDashboardHeader);
        viewHideRecommendation = (LinearLayout) v.findViewById(R.id.viewHideRecommendation);
        return this;
    }

    @Override
    public ViewHolderForNewItem setupViewHolder(View view, String tammanName) {
        setupViewHolder(view);
        return this;
    }

    public static WhatsNewViewHolderForNewItem buildVHNI(DownloadImageTask.DownloadImageDelegate downloadImageDelegate) {
        return new WhatsNewViewHolderForNewItem(downloadImageDelegate);
    }

    /**
     * Download tasks linked to this row. Every read and write holds this list's lock, so addtask,
     * removeTask and the cleanup methods can be called from different threads.
     */
    private final ArrayList<DownloadImageTask> associatedTasks = new ArrayList<>();

    /**
     * Prunes FINISHED tasks first so the list does not keep growing with completed entries. It
     * then adds the task and starts listening for that task's completion broadcast.
     */
    public void addtask(DownloadImageTask task) {
        synchronized(associatedTasks) {
            clearFinishedTasks();
            associatedTasks.add(task);
            registerBroadcast(task);
        }
    }

    private void removeTask(DownloadImageTask task) {
        synchronized(associatedTasks) {
            associatedTasks.remove(task);
        }
    }

    /**
     * Only tasks whose status is FINISHED are dropped; pending and running tasks stay. Removing
     * through the iterator avoids a ConcurrentModificationException while walking the list.
     */
    private void clearFinishedTasks() {
        synchronized(associatedTasks) {
            Iterator iterator = associatedTasks.iterator();

            while(iterator.hasNext()) {
                AsyncTask task = (AsyncTask)iterator.next();
                if(task.getStatus() == AsyncTask.Status.FINISHED) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * cancel(true) allows a running task's thread to be interrupted. The list is emptied
     * afterwards whether or not each cancel succeeded.
     */
    public void cancelAllTasks() {
        synchronized(associatedTasks) {
            Iterator iterator = associatedTasks.iterator();

            while(iterator.hasNext()) {
                AsyncTask task = (AsyncTask)iterator.next();
                task.cancel(true);
            }

            associatedTasks.clear();
        }
    }

    /**
     * Filters on the action string the task reports, so the receiver hears the broadcasts for
     * tasks added here.
     */
    private void registerBroadcast(DownloadImageTask task) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(task.intentString());
        LocalBroadcastManager.getInstance(MyApplication.getContext()).registerReceiver(this.mMessageReceiver, filter);
    }

    /**
     * Reads the finished task from the Serializable extra "task" and removes it from the list,
     * which ArrayList matches with equals. The receiver then unregisters itself from
     * LocalBroadcastManager.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadImageTask finishedTask = (DownloadImageTask)intent.getSerializableExtra("task");
            String finalState = intent.getStringExtra("finalState");
            removeTask(finishedTask);
            LocalBroadcastManager.getInstance(MyApplication.getContext()).unregisterReceiver(mMessageReceiver);
        }
    };


    /**
     * Recycles the view's bitmap unless CommonImages reports it as a shared common image, because
     * recycling a bitmap that other views still draw would break them. Drawables that are not
     * BitmapDrawable are left alone.
     */
    void disposeImageView(ImageView view) {
        Drawable d = view.getDrawable();
        if (d instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            if (!CommonImages.imageIsCommonImage(b)) {
                b.recycle();
            }
        }
    }

    /**
     * Call this only after setupViewHolder, because getImgItemImage reads through imgItemImageRef,
     * which is null before then.
     */
    void dispose() {
        disposeImageView(getImgItemImage());

        trigger = null;
    }

    public ImageView getImgItemImage(){
        return imgItemImageRef.get();
    }
}
