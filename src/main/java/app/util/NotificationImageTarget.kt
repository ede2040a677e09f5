package app.util

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.app.NotificationCompat
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Swaps the current builder's style to BigPictureStyle and reposts, replacing the text-only
 * notification.
 */
class NotificationImageTarget : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        NotificationUtils.currentBuilder!!.setStyle(
            NotificationCompat.BigPictureStyle()
                .bigPicture(resource)
        )
        // Reuses notificationId so the update replaces the notification instead of adding a second
        // one.
        NotificationUtils.notificationManager!!.notify(
            NotificationUtils.notificationId,
            NotificationUtils.currentBuilder?.build()
        )
    }

    override fun onLoadCleared(placeholder: Drawable?) {}

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
    }
}
