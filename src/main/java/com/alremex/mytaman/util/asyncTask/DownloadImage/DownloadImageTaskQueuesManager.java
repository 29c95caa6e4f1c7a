/*
 * Keeps a separate DownloadImageTaskManager per URL, so tasks for the same URL run one after
 * another while different URLs queue independently. getQueue creates a manager on first use of a
 * URL. removeQueue drops the mapping, and a later task for that URL then gets a fresh manager.
 */
package com.alremex.mytaman.util.asyncTask.DownloadImage;

import android.widget.ImageView;

import java.util.HashMap;

public class DownloadImageTaskQueuesManager {
    private HashMap<String, DownloadImageTaskManager> taskQueues = new HashMap<>();

    public static DownloadImageTaskQueuesManager commonManager = new DownloadImageTaskQueuesManager();

    /**
     * HashMap accepts a null key, so tasks without a URL share one manager.
     */
    private DownloadImageTaskManager getQueue(DownloadImageTask task) {
        if (taskQueues.containsKey(task.url)) {
            return taskQueues.get(task.url);
        } else {
            DownloadImageTaskManager newTaskQueue = new DownloadImageTaskManager();
            taskQueues.put(task.url, newTaskQueue);
            return newTaskQueue;
        }
    }

    public DownloadImageTask enqueue(DownloadImageTask task) {
        getQueue(task).enqueue(task);
        return task;
    }

    public DownloadImageTask enqueue(ImageView bmImage, String url, boolean ignoreCache, DownloadImageTask.DownloadImageDelegate delegate, boolean useRounded) {
        final DownloadImageTask task = new DownloadImageTask(bmImage, url, ignoreCache, delegate);
        task.setUseRoundedImage(useRounded);
        getQueue(task).enqueue(task);
        return task;
    }

    /**
     * Creates the manager ahead of time in the same way as getQueue; does nothing if one already
     * exists.
     */
    public void createQueue(DownloadImageTask task) {
        if (!taskQueues.containsKey(task.url)) {
            DownloadImageTaskManager newTaskQueue = new DownloadImageTaskManager();
            taskQueues.put(task.url, newTaskQueue);
        }
    }

    /**
     * Only the map entry is removed; tasks already queued in that manager are not cancelled here.
     */
    public void removeQueue(DownloadImageTask task) {
        if (taskQueues.containsKey(task.url)) {
            taskQueues.remove(task.url);
        }
    }
}
