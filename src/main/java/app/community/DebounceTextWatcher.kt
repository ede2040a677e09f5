/*
 * Delays a callback until typing pauses. Each edit cancels the notification scheduled earlier and
 * schedules a new one, so the listener fires once, one second after the last change.
 */
package app.community

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log

class DebounceTextWatcher(private val listener: DebounceListener) : TextWatcher {
    private val handler = Handler(Looper.getMainLooper())
    private val delayMillis: Long = 1000 // Debounce interval in milliseconds

    /**
     * This is the callback scheduled by the latest afterTextChanged, and onTextChanged removes it
     * before it can run, so only the newest one survives.
     */
    private var pendingRunnable: Runnable? = null
    private var lastText: String = ""

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        // Not used
    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        // Remove any pending Runnable
        pendingRunnable?.let {
            handler.removeCallbacks(it)
        }
        Log.e("search_afterTextChanged",charSequence.toString())

    }

    override fun afterTextChanged(editable: Editable) {
        Log.e("search_afterTextChanged",editable.toString())

        // Post a Runnable with a delay to notify the debounce callback
        pendingRunnable = Runnable {
            // Runs on the main looper, so the listener may touch views.
            listener.onDebounced()
        }
        handler.postDelayed(pendingRunnable!!, delayMillis)
    }

    interface DebounceListener {
        fun onDebounced()
    }
}
