package imageoptions

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

/** Glide request options shared by the image loads of lists. */
object ImageRequestOptions {
    @JvmStatic
    fun defaultOptions(): RequestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)

    /** A user's round profile picture. */
    @JvmStatic
    fun profileImageOptions(): RequestOptions = defaultOptions().circleCrop()
}
