package utils

import android.view.View

/** The screen density a view is drawn at (pixels per dp), as the stage grid reads it. */
object ViewMetrics {
    @JvmStatic
    fun pixelDensity(view: View): Float = view.resources.displayMetrics.density
}
