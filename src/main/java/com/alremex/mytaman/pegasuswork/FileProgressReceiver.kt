/*
 * Turns broadcast intents into upload and work-order notifications, switching on the intent
 * action. Each call builds a new NotificationHelper and reads the notification id, progress, title
 * and optional WorkOrder from the extras. Progress actions show a progress notification; done
 * actions show a notification that opens MainTabActivity when tapped. Image progress intents are
 * re-sent through LocalBroadcastManager, and an edited work order is passed on in a local
 * "custom-event-name" broadcast.
 */
package com.alremex.mytaman.pegasuswork

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alremex.mytaman.activity.MainTabActivity
import com.alremex.mytaman.pegasuswork.data.model.WorkOrder
import java.util.Objects

class FileProgressReceiver : BroadcastReceiver() {

    /**
     * Both lateinit fields are reassigned on every onReceive, so they only hold state from the
     * latest broadcast.
     */
    internal lateinit var mNotificationHelper: NotificationHelper
    internal lateinit var notification: NotificationCompat.Builder

    override fun onReceive(mContext: Context, intent: Intent) {
        mNotificationHelper = NotificationHelper(mContext)
        // Without an id extra, every notification uses id 1 and replaces the last one shown.
        val notificationId = intent.getIntExtra("notificationId", 1)
        val progress = intent.getIntExtra("progress",0)
        val title = intent.getStringExtra("title")
        // Null when the sender attached no WorkOrder; only the edited case reads it.
        val workOrder = intent.getSerializableExtra("workOrder") as WorkOrder?



        when (Objects.requireNonNull(intent.action)) {
            // The progress and done cases require a "title" extra, since title!! throws when it is
            // missing.
            ACTION_PROGRESS_NOTIFICATION -> {
                notification =
                    mNotificationHelper.getNotification(title!!, "Image Uploading", progress)

                mNotificationHelper.notify(notificationId, notification)

                // The same intent is re-sent locally so in-app listeners can follow upload
                // progress as well.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
            }

            ACTION_CLEAR_NOTIFICATION -> {
                mNotificationHelper.cancelNotification(notificationId)
            }

            ACTION_UPLOADED -> {
                // The done notification's tap target is MainTabActivity.
                val intent1 = Intent(mContext, MainTabActivity::class.java)
                val pendingIntent = PendingIntent.getActivity(
                    mContext,
                    REQUEST_CODE,
                    intent1,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )

                notification =
                    mNotificationHelper.getDoneNotification(title!!, "Image Uploaded", pendingIntent)

                mNotificationHelper.notify(notificationId, notification)
            }

            ACTION_EDIT_WORK_ORDER_PROGRESS_NOTIFICATION -> {
                notification =
                    mNotificationHelper.getNotification(title!!, "Editing Work Order", progress)

                mNotificationHelper.notify(notificationId, notification)
            }

            ACTION_WORK_ORDER_EDITED -> {
                val intent1 = Intent(mContext, MainTabActivity::class.java)
                val pendingIntent = PendingIntent.getActivity(
                    mContext,
                    REQUEST_CODE,
                    intent1,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )

                notification =
                     mNotificationHelper.getDoneNotification(
                         title!!,
                         "Work Order Edited",
                         pendingIntent
                     )
                mNotificationHelper.notify(notificationId, notification)
                // This local intent shadows the received one and carries only the edited WorkOrder
                // under the key "WorkOrder".
                val intent = Intent("custom-event-name")
                intent.putExtra("WorkOrder",workOrder)
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
             }
        }
    }

    companion object
    {
        private const val TAG = "FileProgressReceiver"
        val ACTION_CLEAR_NOTIFICATION = "com.alremex.mytaman.ACTION_CLEAR_NOTIFICATION"
        val ACTION_PROGRESS_NOTIFICATION = "com.alremex.mytaman.ACTION_PROGRESS_NOTIFICATION"
        val ACTION_UPLOADED = "com.alremex.mytaman.ACTION_UPLOADED"
        val ACTION_EDIT_WORK_ORDER_PROGRESS_NOTIFICATION = "com.alremex.mytaman.ACTION_EDIT_WORK_ORDER_PROGRESS_NOTIFICATION"
        val ACTION_WORK_ORDER_EDITED = "com.alremex.mytaman.ACTION_WORK_ORDER_EDITED"
        // Computed once, when the companion is first used, from the clock truncated to Int; both
        // done cases share this code with FLAG_UPDATE_CURRENT, so the later PendingIntent updates
        // the existing one.
        val REQUEST_CODE = System.currentTimeMillis().toInt()

    }
}
