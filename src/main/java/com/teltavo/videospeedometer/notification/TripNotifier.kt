/*
 * A single shared instance posts one notification under a fixed id, so each show replaces the one
 * before it. On Android O and later, the channel is created first on every call.
 */
package com.teltavo.videospeedometer.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.ax.dashcam.speedometer.R

/** Posts the trip prompt (one notification, replaced by the next), on its own channel from Android O. */
class TripNotifier private constructor() {

    fun show(context: Context, title: String, text: String) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists keeps it and the user's settings for it, so
            // repeating this on every show changes nothing but its name.
            manager.createNotificationChannel(NotificationChannel(channelId,
                context.getString(R.string.trip_notification_channel), NotificationManager.IMPORTANCE_DEFAULT))
        }
        val notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(android.R.drawable.ic_menu_directions)
            .setContentTitle(title)
            .setContentText(text)
            .build()
        manager.notify(notificationId, notification)
    }

    companion object {
        private const val channelId = "trips"
        private const val notificationId = 1

        @JvmField
        val instance = TripNotifier()
    }
}
