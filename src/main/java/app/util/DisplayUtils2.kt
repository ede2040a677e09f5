package app.util

import android.content.Context
import android.content.res.Resources

object DisplayUtils2 {

    /**
     * Uses the system display density, not a Context's. 16 dp at density 2.0 gives 32.0f.
     */
    fun dpToPx(dp: Int): Float {
        val metrics = Resources.getSystem().displayMetrics
        val px = dp * (metrics.density)
        return px
    }

    val Context.orientation: Int
        get() = resources.configuration.orientation
}
