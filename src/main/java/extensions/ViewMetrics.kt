package extensions

import android.view.View

/** The screen density a view is drawn at (pixels per dp), as the control-bar buttons read it. */
object ViewMetrics {
    @JvmStatic
    fun density(view: View): Float = view.resources.displayMetrics.density
}
