/*
 * Builds and posts status-bar notifications for the work-order upload flow. The constructor
 * registers one notification channel on Android O and later, and three builder methods set up
 * in-progress, error-style and completed notifications on that channel. Each builder method
 * returns the NotificationCompat.Builder instead of posting it, so a caller can adjust it and then
 * pass it to notify. notify builds and posts it under an id the caller chooses, and
 * cancelNotification removes it by the same id. Both calls share one cached NotificationManager.
 */
package com.alremex.mytaman.pegasuswork

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.alremex.mytaman.R

/**
 * Wraps the given context, so getSystemService and applicationContext are resolved through it.
 */
class NotificationHelper(mContext: Context) : ContextWrapper(mContext) {
    /**
     * Filled lazily by getManager. It must be declared above the init block because Kotlin runs
     * property initializers and init blocks in textual order; declared below it, its null
     * initializer would wipe the manager cached during init.
     */
    private var manager: NotificationManager? = null

    companion object {
        /**
         * Channel id used by every builder here, so the init block must register it before
         * anything is posted on Android O and later.
         */
        const val WAVE_CHANNEL = "default"
        const val PREFIX_WO = 100_000_000
    }

    init {
        // Channels exist only from API 26; on older versions the builders' priority and defaults
        // settings apply instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val androidChannel = NotificationChannel(
                WAVE_CHANNEL,
                "createdAt", //name
                NotificationManager.IMPORTANCE_DEFAULT
            )

            // LIGHT COLOR AND LOCKSCREEN VISIBILITY
            androidChannel.apply {
                this.lightColor = Color.GREEN

                this.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            }

            val notificationManager = getManager()!!
            notificationManager.createNotificationChannel(androidChannel)
        }
    }

    /**
     * Progress is expected in 0..100. The bar is indeterminate, so it animates without showing the
     * value. At exactly 100 it is removed by setting max and progress to 0, e.g. progress 100
     * leaves only the title and body.
     */
    fun getNotification(title: String, body: String, progress: Int): NotificationCompat.Builder {
        val builder: NotificationCompat.Builder = NotificationCompat
            .Builder(applicationContext, WAVE_CHANNEL)
        builder.setSmallIcon(smallIcon)
        builder.color = ContextCompat.getColor(applicationContext, R.color.colorAccent)

        builder.setContentTitle(title)
            .setContentText(body)
            .setOngoing(true).setSound(
                RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            )
            .setAutoCancel(true)
            .setDefaults(Notification.DEFAULT_ALL)
            .priority = NotificationCompat.PRIORITY_HIGH
        builder.setVibrate(longArrayOf(0L))
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        builder.setProgress(100, progress, true)
        if (progress == 100) {
            builder.setProgress(0, 0, true)
            builder.setContentText(body)
        }
        return builder
    }

    /**
     * Error-style variant: it is not auto-cancelled, so tapping fires resultPendingIntent and the
     * notification stays until it is dismissed or cancelNotification is called.
     */
    fun getNotification(title: String, body: String, resultPendingIntent: PendingIntent): NotificationCompat.Builder {
        val builder: NotificationCompat.Builder = NotificationCompat
            .Builder(applicationContext, WAVE_CHANNEL)
        builder.setSmallIcon(errorIcon)
        builder.color = ContextCompat.getColor(applicationContext, R.color.colorAccent)
        builder.setContentTitle(title)
            .setContentText(body)
            .setContentIntent(resultPendingIntent)
            .setDefaults(Notification.DEFAULT_ALL)
            .priority = NotificationCompat.PRIORITY_HIGH
        builder.setVibrate(longArrayOf(0L))
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        return builder
    }

    /**
     * Completed variant: auto-cancel removes it once the user taps it and resultPendingIntent
     * fires.
     */
    fun getDoneNotification(title: String, body: String, resultPendingIntent: PendingIntent): NotificationCompat.Builder {
        val builder: NotificationCompat.Builder = NotificationCompat
            .Builder(applicationContext, WAVE_CHANNEL)
        builder.setSmallIcon(doneIcon)
        builder.color = ContextCompat.getColor(applicationContext, R.color.colorAccent)
        builder.setContentTitle(title).setAutoCancel(true)
            .setContentText(body.toString())
            .setContentIntent(resultPendingIntent)
            .setDefaults(Notification.DEFAULT_ALL)
            .priority = NotificationCompat.PRIORITY_HIGH
        builder.setVibrate(longArrayOf(0))
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        return builder
    }

    /**
     * Posting with an id that is already shown replaces that notification, so progress, error and
     * done states can take turns under one id.
     */
    fun notify(id: Int, notification: NotificationCompat.Builder) {
        val notificationManager = getManager()!!
        notificationManager.notify(id, notification.build())
    }

    private fun getManager(): NotificationManager? {
        if (manager == null) {
            manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        return manager
    }

    private val doneIcon: Int
        private get() = R.drawable.ic_done_all_black_24dp
    private val errorIcon: Int
        private get() = R.drawable.ic_error_24dp
    private val smallIcon: Int
        private get() = android.R.drawable.ic_menu_upload

    /**
     * Takes the same id that was given to notify; an id with nothing posted under it does nothing.
     */
    fun cancelNotification(notificationId: Int) {
        val notificationManager = getManager()!!
        notificationManager.cancel(notificationId)
    }

}
