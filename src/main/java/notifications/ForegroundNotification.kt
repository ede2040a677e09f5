package notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

/** The notification a foreground service shows while the screen is shared. */
internal object ForegroundNotification {
    private const val CHANNEL_ID = "screen_share"
    private const val NOTIFICATION_ID = 7001

    /** The id and notification to pass to startForeground; the channel is made on first use. */
    fun getInfo(context: Context): Pair<Int, Notification> {
        val manager = context.getSystemService(NotificationManager::class.java)!!
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Screen sharing", NotificationManager.IMPORTANCE_LOW)
            )
        }
        val notification = Notification.Builder(context, CHANNEL_ID)
            .setContentTitle("Sharing your screen")
            .setSmallIcon(android.R.drawable.ic_menu_share)
            .setOngoing(true)
            .build()
        return NOTIFICATION_ID to notification
    }
}
