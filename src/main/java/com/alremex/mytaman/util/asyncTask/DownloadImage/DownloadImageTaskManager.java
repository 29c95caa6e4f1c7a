/*
 * Runs DownloadImageTasks one at a time in FIFO order, except that a task whose image is already
 * cached is shown at once without being queued. Only the head of taskQueue is started, on the
 * thread-pool executor. Starting it registers a one-shot local broadcast receiver for that task's
 * action. When the task reports finished or cancelled, the receiver removes it, drops any finished
 * tasks at the head and starts the next one. Queue changes lock on taskQueue, while executeHead
 * locks on the manager itself.
 */
package com.alremex.mytaman.util.asyncTask.DownloadImage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;

public class DownloadImageTaskManager {
    private final LinkedBlockingQueue<DownloadImageTask> taskQueue = new LinkedBlockingQueue<>();

    public static DownloadImageTaskManager commonManager = new DownloadImageTaskManager();

    /**
     * When true, every task is queued even if its image is cached.
     */
    private static boolean forcedQueueing = false;

    public DownloadImageTask enqueue(ImageView bmImage, String url, boolean ignoreCache, DownloadImageTask.DownloadImageDelegate delegate) {
        // Asks for a rounded image by default.
        return enqueue(bmImage, url, ignoreCache, delegate, true);
    }

    /**
     * @param ignoreCache boolean for whether to ignore a cached copy
     * @param delegate    Delegate to copy the data into the image
     * @return Returns the created task, e.g. for cancellation if needed.
     */
    private DownloadImageTask enqueue(ImageView bmImage, String url, boolean ignoreCache, DownloadImageTask.DownloadImageDelegate delegate, boolean useRounded) {
        final DownloadImageTask task = new DownloadImageTask(bmImage, url, ignoreCache, delegate);
        task.setUseRoundedImage(useRounded);
        enqueue(task);
        return task;
    }

    DownloadImageTask enqueue(DownloadImageTask task) {
        synchronized (taskQueue) {
            // The cache check runs on the caller's thread and latches the task's bitmapCacheFound,
            // so onPreExecute later sees the same result.
            if (forcedQueueing || !task.checkCache()) {
                taskQueue.offer(task);
                // Starts the task only if it is now the head, which means the queue was empty;
                // otherwise the running head's receiver starts it later.
                if (taskQueue.peek() == task) {
                    executeHead();
                }
            } else { // be sure to load the image if already in cache and setImage right now.
                // Loads from the cache on the caller's thread and sets the image at once, with no
                // AsyncTask run and no receiver registered.
                task.getBitmap();
                if (task.getBmImage() != null) task.setImage();
            }

            return task;
        }
    }

    private synchronized DownloadImageTask executeHead() {
        DownloadImageTask task = taskQueue.peek();
        // Starts only a PENDING head, because an AsyncTask can be executed just once.
        boolean notBusy = task != null && taskQueue.peek().getStatus() != AsyncTask.Status.FINISHED && taskQueue.peek().getStatus() != AsyncTask.Status.RUNNING;

        if (notBusy) {
            try {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                registerBroadcast(task);
            } catch (RejectedExecutionException e) {
                Log.e("DownloadImageTaskManager", "RejectedExecutionException for " + task.url);
                dequeue();
            }
        }
        return task;
    }

    private DownloadImageTask dequeue() {
        synchronized (taskQueue) {
            return taskQueue.poll();
        }
    }

    private DownloadImageTask signal(DownloadImageTask task) {
        synchronized (taskQueue) {
            // Drops finished tasks at the head so executeHead sees the first unfinished one.
            while (taskQueue.peek() != null && taskQueue.peek().getStatus() == AsyncTask.Status.FINISHED) {
                dequeue();
            }
            return executeHead();
        }
    }

    private void registerBroadcast(DownloadImageTask task) {
        synchronized (taskQueue) {
            IntentFilter filter = new IntentFilter();
            // The action matches only this task's intentString, so the receiver reacts to its own
            // task alone.
            filter.addAction(task.intentString());

            final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(MyApplication.getContext());
            BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    DownloadImageTask completedTask = (DownloadImageTask) intent.getSerializableExtra("task");
                    String finalState = intent.getStringExtra("finalState");

                    // Both states remove the completed task wherever it sits in the queue; any
                    // other state leaves it there but still advances.
                    if (finalState.equals(DownloadImageTask.CANCELLED) ||
                            finalState.equals(DownloadImageTask.FINISHED)) {
                        taskQueue.remove(completedTask);
                    }

                    signal(completedTask);
                    // Unregisters itself, so each receiver handles just one broadcast.
                    LocalBroadcastManager.getInstance(MyApplication.getContext()).unregisterReceiver(this);
                }
            };
            localBroadcastManager.registerReceiver(broadcastReceiver, filter);
        }
    }
}
