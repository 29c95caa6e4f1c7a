/*
 * Base view holder that keeps the image download tasks started for its row, so they can be
 * cancelled when the row is bound again. addTask first drops any task whose AsyncTask status is
 * FINISHED, then stores the new task and registers a local broadcast receiver on the task's
 * intentString action. When that broadcast arrives, the task is removed and the receiver is
 * unregistered. Every change to the list locks on associatedTasks.
 */
package com.alremex.mytaman.adapter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.BitmapDrawable
import android.os.AsyncTask
import android.view.View
import android.widget.ImageView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.alremex.mytaman.MyApplication
import com.alremex.mytaman.util.CommonImages
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTask

open class RecyclerBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var associatedTasks: ArrayList<DownloadImageTask>

    init {
        associatedTasks = ArrayList()
    }

    /**
     * The broadcast must carry the task as a Serializable "task" extra. Removal relies on the
     * list's equality check to find that task.
     */
    private val mMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Get extra data included in the Intent
            val task = intent.getSerializableExtra("task") as DownloadImageTask
            removeTask(task)
            val broadcastManager = LocalBroadcastManager.getInstance(MyApplication.getContext())
            broadcastManager.unregisterReceiver(this)
        }
    }

    fun addTask(task: DownloadImageTask) {
        synchronized(associatedTasks) {
            clearFinishedTasks()
            associatedTasks.add(task)
            registerBroadcast(task)
        }
    }

    private fun removeTask(task: DownloadImageTask) {
        synchronized(associatedTasks) {
            associatedTasks.remove(task)
        }
    }

    private fun clearFinishedTasks() {
        synchronized(associatedTasks) {
            val iterator = associatedTasks.iterator()
            while (iterator.hasNext()) {
                val task = iterator.next()
                if (task.status === AsyncTask.Status.FINISHED)
                    iterator.remove()
            }
        }
    }

    /**
     * Cancelling with true lets AsyncTask interrupt a download that is running. The list is
     * emptied afterwards, whatever state each task is in.
     */
    fun cancelAllTasks() {
        synchronized(associatedTasks) {
            for (task in associatedTasks)
                task.cancel(true)
            associatedTasks.clear()
        }
    }

    /**
     * Recycles the bitmap shown in iv unless CommonImages marks it as a shared image, because a
     * recycled bitmap can no longer be drawn by any other view that shows it.
     */
    internal fun disposeImageView(iv: ImageView) {
        val drawable = iv.getDrawable()
        if (drawable is BitmapDrawable) {
            val bitmap = drawable.bitmap
            if (!CommonImages.imageIsCommonImage(bitmap)) {
                bitmap.recycle()
            }
        }
    }

    private fun registerBroadcast(task: DownloadImageTask) {
        val intentFilter = IntentFilter()
        intentFilter.addAction(task.intentString())
        LocalBroadcastManager.getInstance(MyApplication.getContext()).registerReceiver(mMessageReceiver, intentFilter)
    }
}
