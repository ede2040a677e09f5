package app.message

import android.os.CountDownTimer
import app.community.CommunityUtils

/**
 * CountdownTimer extends [CountDownTimer] to handle inactivity tracking.
 * It formats the elapsed time and displays it via the MessageFragment binding.
 *
 * @param totalMillis Total duration for the countdown in milliseconds.
 * @param messageFragment Reference to the parent fragment for UI updates.
 */
class CountdownTimer(
    private val totalMillis: Long,
    private val messageFragment: MessageFragment
) : CountDownTimer(totalMillis, 1000L) {

    /**
     * Shows elapsed, not remaining, whole seconds, ticking every 1000 ms. Example: 60000 total
     * with 45500 left gives 14, since division truncates.
     */
    override fun onTick(millisUntilFinished: Long) {

        // Convert milliseconds elapsed to seconds and format as duration string
        messageFragment.binding.txtOne.text = CommunityUtils.formatDuration(
            (totalMillis - millisUntilFinished).div(1000).toInt()
        )
    }

    /**
     * Runs once the full duration has passed.
     */
    override fun onFinish() {

        // When timer completes, trigger inactivity timeout in the fragment
        messageFragment.onInactivityTimeout()
    }
}
