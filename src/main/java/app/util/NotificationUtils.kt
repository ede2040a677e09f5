/*
 * Turns incoming cloud messages into system notifications. Both show methods pick a fresh random
 * id, build a tap intent through buildLaunchIntent, ensure the channel exists, resolve the title
 * and body, and post a text notification. When the data has an "image", they start a Glide load
 * whose NotificationImageTarget reposts that id with the picture. The target reads notificationId
 * and currentBuilder from this object, so each show method sets both before creating it. Only
 * showNotification checks isSuppressed and groups by course_name.
 */
package app.util

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.core.app.NotificationCompat
import app.community.CommunityUtils
import app.lifecycle.ForegroundState
import com.bumptech.glide.Glide
import com.community.activities.MessageActivity
import com.google.firebase.messaging.RemoteMessage
import com.razorpay.R
import com.galridex.reader.activity.CommunityActivity
import com.galridex.reader.home.activities.HomeActivity
import java.util.Locale
import java.util.Random

object NotificationUtils {
    var notificationId = 1212
        private set

    @SuppressLint("UnspecifiedImmutableFlag")
    fun showNotification(context: Context, remoteMessage: RemoteMessage) {

        // Returns before any state changes, so a suppressed message leaves notificationId and
        // currentBuilder as the previous notification set them.
        if (isSuppressed(CommunityUtils.toBundle(remoteMessage.data))) {
            return
        }

        val dataMap = remoteMessage.data
        val notificationData = remoteMessage.notification
        // The value runs from 0 to 59999, and two messages that draw the same number share an id,
        // so the later one replaces the earlier on screen.
        notificationId = Random().nextInt(60000)
        val bundle = CommunityUtils.toBundle(remoteMessage.data)
        val intent: Intent = buildLaunchIntent(context, bundle)

        // The id doubles as the request code, because PendingIntents for the same activity compare
        // equal apart from extras. A repeated code would return an existing PendingIntent carrying
        // an earlier message's extras.
        val resultPendingIntent =
            PendingIntent.getActivity(
                context,
                notificationId,
                intent,
                PendingIntent.FLAG_IMMUTABLE
            )
        notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val uri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // Re-creating a channel with an existing id doesn't change its sound, vibration or
        // importance, so edits to createChannel reach only devices where the channel is new.
        createChannel(notificationManager!!, "GraphyID", uri)
        var adminMessage = ""
        var adminTitle = ""
        // The notification payload wins over the data map's title and body. A missing field
        // becomes an empty string.
        try {
            if (notificationData != null) {
                adminTitle = notificationData.title ?: ""
                adminMessage = notificationData.body ?: ""
            } else if (dataMap != null) {
                adminTitle = dataMap["title"] ?: ""
                adminMessage = dataMap["body"] ?: ""
            }
        } catch (e: Exception) {

        }
        val clickAction = dataMap["click_action"]
        val groupKey = dataMap["course_name"]
        // True only for a non-null, non-empty course_name.
        val groupNotificationEnabled = hasGroupKey(groupKey)
        // The vibration pattern 0, 200, 60, 200 means no delay, 200 ms on, 60 ms off, 200 ms on,
        // and createChannel gives the channel the same pattern.
        currentBuilder = NotificationCompat.Builder(context, "GraphyID")
            .setSmallIcon(R.drawable.ic_stat_notification)
            .setContentTitle(adminTitle)
            .setSubText(context.getString(R.string.app_name))
            .setAutoCancel(true)
            .setSound(uri)
            .setVibrate(longArrayOf(0, 200, 60, 200))
            .setContentIntent(resultPendingIntent)
            .setStyle(NotificationCompat.BigTextStyle().bigText(adminMessage))

        // An empty body leaves the collapsed text unset, so only the title shows while collapsed.
        if (adminMessage.isEmpty()) {
        } else {
            currentBuilder!!.setContentText(adminMessage)
        }
        if (Build.MANUFACTURER.lowercase(Locale.getDefault()).contains("huawei")) {
            // do nothing
        } else {
            currentBuilder?.setStyle(NotificationCompat.BigTextStyle().bigText(adminMessage))
        }
        if (groupNotificationEnabled) {
            // for multiple item notification for same course.
            currentBuilder!!.setGroup(logGroupKey(groupKey))
            // The summary is posted under the course name's hash, so messages for one course keep
            // replacing a single summary while each child keeps its own random id. For "Physics",
            // the summary id is "Physics".hashCode() and the group key is "Physics" itself.
            val summaryNotification =
                NotificationCompat.Builder(context, "GraphyID")
                    .setSmallIcon(R.drawable.ic_stat_notification)
                    //build summary info into InboxStyle template
                    .setStyle(NotificationCompat.InboxStyle().setSummaryText(logGroupKey(groupKey)))
                    //specify which group this notification belongs to
                    .setGroup(logGroupKey(groupKey))
                    //set this notification as the summary for the group
                    .setGroupSummary(true)
                    .build()
            //issue the notification
            notificationManager!!.notify(groupIdHash(groupKey), summaryNotification)
        }
        // Posts the text-only version at once. When an image load completes, it is reposted under
        // this id with BigPictureStyle.
        notificationManager!!.notify(notificationId, currentBuilder?.build())
        // The load is asynchronous. The target keeps this notification's builder and id, so the
        // image goes to this notification even if another was shown since.
        if (dataMap["image"] != null && dataMap["image"]!!.isNotEmpty()) {
            Glide.with(context).asBitmap()
                .load(dataMap["image"])
                .into(NotificationImageTarget())
        }
    }

    /**
     * Same flow as showNotification but without the isSuppressed check and without course
     * grouping, so it posts even while the app is in the foreground.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    fun showNotificationWithData(context: Context, remoteMessage: RemoteMessage) {
        val dataMap = remoteMessage.data
        val notificationData = remoteMessage.notification
        notificationId = Random().nextInt(60000)
        val bundle = CommunityUtils.toBundle(remoteMessage.data)
        val intent: Intent = buildLaunchIntent(context, bundle)
        val resultPendingIntent =
            PendingIntent.getActivity(
                context,
                notificationId,
                intent,
                PendingIntent.FLAG_IMMUTABLE
            )
        notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val uri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        createChannel(notificationManager!!, "GraphyID", uri)
        var adminMessage = ""
        var adminTitle = ""
        try {
            if (notificationData != null) {
                adminTitle = notificationData.title ?: ""
                adminMessage = notificationData.body ?: ""
            } else if (dataMap != null) {
                adminTitle = dataMap["title"] ?: ""
                adminMessage = dataMap["body"] ?: ""
            }
        } catch (e: Exception) {
        }

        currentBuilder = NotificationCompat.Builder(context, "GraphyID")
            .setSmallIcon(R.drawable.ic_stat_notification)
            .setContentTitle(adminTitle)
            .setSubText(context.getString(R.string.app_name))
            .setAutoCancel(true)
            .setSound(uri)
            .setVibrate(longArrayOf(0, 200, 60, 200))
            .setContentIntent(resultPendingIntent)
            .setStyle(NotificationCompat.BigTextStyle().bigText(adminMessage))

        if (adminMessage.isEmpty()) {
        } else {
            currentBuilder!!.setContentText(adminMessage)
        }
        if (Build.MANUFACTURER.lowercase(Locale.getDefault()).contains("huawei")) {
            // do nothing
        } else {
            currentBuilder?.setStyle(NotificationCompat.BigTextStyle().bigText(adminMessage))
        }
        notificationManager!!.notify(notificationId, currentBuilder?.build())
        if (dataMap["image"] != null && (dataMap["image"] as String).isNotEmpty()) {
            Glide.with(context).asBitmap()
                .load(dataMap["image"])
                .into(NotificationImageTarget())
        }
    }

    /**
     * Set on each show call and null until the first one. NotificationImageTarget dereferences
     * both with !!, so it can only be constructed after a show method has run.
     */
    var notificationManager: NotificationManager? = null
        private set
    var currentBuilder: NotificationCompat.Builder? = null
        private set

    // for notification group key
    private fun logGroupKey(groupKey: String?): String? {
        // Returns the course name unchanged as the group key, while the log shows the hash that
        // groupIdHash uses as the summary id.
        Log.d("NotificationUtils", "getGroupUniqueID: ${groupKey.hashCode()}")
        return groupKey
    }

    private fun groupIdHash(groupKey: String?): Int {
        Log.d("NotificationUtils", "getGroupUniqueID: ${groupKey.hashCode()}")
        return groupKey.hashCode()
    }

    private fun hasGroupKey(groupKey: String?): Boolean = !groupKey.isNullOrEmpty()

    fun createChannel(
        notificationManager: NotificationManager,
        channelId: String,
        defaultSoundUri: Uri
    ) {
        val notificationChannel = NotificationChannel(
            channelId,
            "Notifications",
            NotificationManager.IMPORTANCE_DEFAULT
        )
        notificationChannel.description = ""
        notificationChannel.enableLights(true)
        notificationChannel.enableVibration(true)
        notificationChannel.vibrationPattern = longArrayOf(0, 200, 60, 200)
        notificationChannel.enableVibration(true)
        val audioAttributes = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build()
        notificationChannel.setSound(defaultSoundUri, audioAttributes)
        notificationManager.createNotificationChannel(notificationChannel)
    }

    /**
     * A non-empty "scenesKey" org string wins and opens HomeActivity on its community chat tab.
     * Failing that, the community flag selects MessageActivity, and otherwise CommunityActivity
     * opens.
     */
    fun buildLaunchIntent(context: Context, bundle: Bundle): Intent {
        val isChapterVisible =
            !AppPreferences.getInstance(context).getOrgString("scenesKey").isNullOrEmpty()

        val intent = when {
            isChapterVisible -> {
                Intent(context, HomeActivity::class.java).apply {
                    putExtra("GO_TO_TAB", "COMMUNITY_CHAT")
                }
            }
            AppPreferences.getInstance(context).isOrgCommunityEnabled -> {
                Intent(context, MessageActivity::class.java)
            }
            else -> {
                Intent(context, CommunityActivity::class.java)
            }
        }

        // putExtras runs last, so a bundle key named IS_NOTIFICATION or GO_TO_TAB replaces the
        // value set here.
        intent.putExtra(
            "IS_NOTIFICATION",
            true
        )
            .putExtras(bundle)

        return intent
    }

    /**
     * && binds tighter than ||, so any message is suppressed while the app is in the foreground. A
     * "channelMention" category is suppressed only when CommunityUtils.isEnabled() is true, and a
     * missing category compares false.
     */
    fun isSuppressed(bundle: Bundle) =
        ForegroundState.isInForeground() ||
                CommunityUtils.isEnabled()
                && bundle.getString("category").equals("channelMention")
}
