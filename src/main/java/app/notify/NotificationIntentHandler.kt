/*
 * Turns a tapped notification action into download commands. It reads the namespace, download id,
 * action code and group data from the intent extras, then gets the download client for each
 * namespace from the given manager and calls its pause, resume, delete, cancel or retry method. A
 * single action targets one id. A group action splits the carried notifications by namespace and
 * makes one batch call per namespace.
 */
package app.notify

import android.content.Context
import android.content.Intent
import app.download.DownloadNotification
import app.download.FetchNotificationManager

object NotificationIntentHandler {

    @JvmStatic
    fun handleNotificationIntent(context: Context?, intent: Intent?, fetchNotificationManager: FetchNotificationManager) {
        // A null context or intent makes the whole call do nothing.
        if (context != null && intent != null) {
            val namespace = intent.getStringExtra("com.tonyodev.fetch2.extra.NAMESPACE")
            val downloadId = intent.getIntExtra("com.tonyodev.fetch2.extra.DOWNLOAD_ID", -1)
            val actionType = intent.getIntExtra("com.tonyodev.fetch2.extra.ACTION_TYPE", -1)
            @Suppress("UNUSED_VARIABLE")
            val notificationId = intent.getIntExtra("com.tonyodev.fetch2.extra.NOTIFICATION_ID", -1)
            val notificationGroupId = intent.getIntExtra("com.tonyodev.fetch2.extra.NOTIFICATION_GROUP_ID", -1)
            val isGroupAction = intent.getBooleanExtra("com.tonyodev.fetch2.extra.GROUP_ACTION", false)
            val notifications = intent.getParcelableArrayListExtra<DownloadNotification>("con.tonyodev.fetch2.extra.DOWNLOAD_NOTIFICATIONS") ?: emptyList()

            if (!isGroupAction) {
                // A missing int extra reads as -1, so a missing download id or action code skips
                // the action, as does a null or empty namespace.
                if (!namespace.isNullOrEmpty() && downloadId != -1 && actionType != -1) {
                    val fetch = fetchNotificationManager.getFetch(namespace)
                    // A client that is already closed gets no command.
                    if (!fetch.isClosed) {
                        // Action codes for a single download
                        when (actionType) {
                            // Only codes 0, 1, 2, 4 and 5 act here; any other code, including the
                            // group codes 6 to 10, is ignored.
                            0 -> fetch.pause(downloadId)
                            1 -> fetch.resume(downloadId)
                            2 -> fetch.delete(downloadId)
                            4 -> fetch.cancel(downloadId)
                            5 -> fetch.retry(downloadId)
                        }
                    }
                }
            } else if (notificationGroupId != -1 && notifications.isNotEmpty()) {
                // The linked map keeps namespaces in first-seen order, so notifications from A, B,
                // A give A with two ids, then B, and the batch calls follow that order.
                val groupedNotifications = linkedMapOf<String, MutableList<DownloadNotification>>()
                for (notification in notifications) {
                    groupedNotifications.getOrPut(notification.namespace) { ArrayList() }.add(notification)
                }

                for ((notificationNamespace, groupNotifications) in groupedNotifications) {
                    val ids = ArrayList<Int>(groupNotifications.size)
                    for (notification in groupNotifications) {
                        ids.add(notification.id)
                    }
                    val fetch = fetchNotificationManager.getFetch(notificationNamespace)
                    // Only codes 6 to 10 act on a group; the single-download codes do nothing
                    // here.
                    if (!fetch.isClosed) {
                        // Action codes for a group of downloads
                        when (actionType) {
                            6 -> fetch.pauseAll(ids)
                            7 -> fetch.resumeAll(ids)
                            8 -> fetch.deleteAll(ids)
                            9 -> fetch.cancelAll(ids)
                            10 -> fetch.retryAll(ids)
                        }
                    }
                }
            }
        }
    }
}
