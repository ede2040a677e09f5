package app.message

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import app.mvi.classTag

/**
 * KeyboardVisibilityListener
 *
 * Detects when the soft keyboard is shown or hidden on the screen by
 * monitoring layout changes via a [ViewTreeObserver.OnGlobalLayoutListener].
 * When the keyboard opens, the message list is scrolled to the top unless
 * the fragment is visible or reply mode is active.
 */

class KeyboardVisibilityListener(
    private val view: View,
    private val messageFragment: MessageFragment,
) : ViewTreeObserver.OnGlobalLayoutListener {

    // Rectangle to store the visible window frame
    private val visibleFrame = Rect()

    // Tracks if the keyboard is currently open
    private var keyboardOpen = false

    /**
     * The threshold is 148dp, which is 296 px at density 2.0; smaller height gaps are not treated
     * as an open keyboard.
     */
    private val baseOffsetDp = 100
    private val keyboardThresholdDp = baseOffsetDp + 48

    /**
     * Scrolls only when neither the visible flag nor reply mode is set, then always clears the
     * visible flag, so the next opening can scroll.
     */
    private fun scrollToTopIfIdle(messageFragment: MessageFragment) {
        if (!messageFragment.isFragmentVisible() && !messageFragment.isReplyModeActive()) {
            messageFragment.binding.rvSecond.scrollToPosition(0)
        }
        messageFragment.setFragmentVisible(false)

    }

    override fun onGlobalLayout() {

        // Convert dp threshold to pixels and apply to display metrics
        val thresholdPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            keyboardThresholdDp.toFloat(),
            view.resources.displayMetrics
        )

        // Get visible area coordinates of the window
        view.getWindowVisibleDisplayFrame(visibleFrame)

        // Height of root layout
        val screenHeight = view.rootView.height

        // Calculate visible height of the window
        val visibleHeight = visibleFrame.bottom - visibleFrame.top

        // Difference between total height and visible height = keyboard height if open
        val heightDiff = screenHeight - visibleHeight

        // If difference exceeds threshold, keyboard considered open
        val isOpen = heightDiff >= thresholdPx

        // Only act on state changes (open to closed or closed to open)
        if (isOpen != keyboardOpen) {
            // Storing the new state first makes later layout passes with the same state do
            // nothing.
            keyboardOpen = isOpen

            if (keyboardOpen){
                // The scroll runs 100 ms later on the main thread, not inside this layout pass;
                // closing the keyboard schedules nothing.
                Handler(Looper.getMainLooper())
                    .postDelayed({
                        scrollToTopIfIdle(messageFragment)
                    }, 100)
            }

            Log.d(classTag(), "onGlobalLayout: $keyboardOpen")
        } else if (keyboardOpen) {
            Log.i("Keyboard state", "Ignoring global layout change...")
        }
    }
}
