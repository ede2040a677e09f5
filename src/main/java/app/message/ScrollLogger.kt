package app.message

import android.util.Log
import androidx.core.widget.NestedScrollView
import app.mvi.classTag

/**
 * ScrollLogger
 *
 * A simple scroll change listener for NestedScrollView.
 * It detects scroll directions (UP, DOWN, BOTTOM) and logs them.
 */
class ScrollLogger : NestedScrollView.OnScrollChangeListener {

    /**
     * Equal old and new vertical positions, such as a purely horizontal change, log no direction.
     */
    override fun onScrollChange(
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int,
    ) {
        // Detect scroll direction and log appropriately
        if (scrollY > oldScrollY) {
            Log.i(classTag(), "Scroll DOWN")
        } else if (scrollY < oldScrollY) {
            Log.i(classTag(), "Scroll UP")
        }

        // Detect if user reached the bottom of the scrollable content
        v.let {
            // NestedScrollView allows a single direct child, so index 0 is the scrolled content
            // whose height is compared here.
            val diff = (it.getChildAt(0).measuredHeight - it.measuredHeight)
            if (scrollY == diff) {
                Log.i(classTag(), "BOTTOM SCROLL")
            }
        }
    }
}
