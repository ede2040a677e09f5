package utils

import android.view.View

/** The screen density a view is drawn at (pixels per dp). */
object DensityUtils {
    @JvmStatic
    fun density(view: View): Float = view.resources.displayMetrics.density
}
