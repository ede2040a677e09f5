/*
 * Supplies Glide's cross-fade drawable transition to image loads; both functions return the same
 * kind of transition.
 */
package transitions

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

/** Glide transitions shared by image loads. */
object GlideOptions {
    @JvmStatic
    fun circleCropOptions(): DrawableTransitionOptions = DrawableTransitionOptions.withCrossFade()

    @JvmStatic
    fun defaultTransition(): DrawableTransitionOptions = DrawableTransitionOptions.withCrossFade()
}
