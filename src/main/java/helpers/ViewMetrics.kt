package helpers

import android.view.View

/** Sizes of a view on screen: the density its dp values are scaled by (pixels per dp). */
object ViewMetrics {
    @JvmStatic
    fun sizeOf(view: View): Float = view.resources.displayMetrics.density
}
