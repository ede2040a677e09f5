package app.util

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.app.NotificationCompat
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Swaps the current builder's style to BigPictureStyle and reposts, replacing the text-only
 * notification.
 * Image target used by showNotification and by showNotificationWithData; it reposts under
 * the shared notificationId.
 */
class NotificationImageTarget : CustomTarget<Bitmap>() {
    private val builder = NotificationUtils.currentBuilder
    private val id = NotificationUtils.notificationId

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        builder!!.setStyle(
            NotificationCompat.BigPictureStyle()
                .bigPicture(resource)
        )
        // Reuses notificationId so the update replaces the notification instead of adding a second
        // one.
        NotificationUtils.notificationManager!!.notify(
            id,
            builder.build()
        )
    }

    override fun onLoadCleared(placeholder: Drawable?) {}

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
    }
}
