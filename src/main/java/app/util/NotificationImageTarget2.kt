package app.util

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.app.NotificationCompat
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Image target used by showNotificationWithData. It repeats NotificationImageTarget's repost under
 * the shared notificationId.
 */
class NotificationImageTarget2 : CustomTarget<Bitmap>() {
    private val builder = NotificationUtils.currentBuilder
    private val id = NotificationUtils.notificationId

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        builder!!.setStyle(
            NotificationCompat.BigPictureStyle()
                .bigPicture(resource)
        )
        // The same id replaces the text notification rather than posting a new one.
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
