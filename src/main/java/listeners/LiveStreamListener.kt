package listeners

import app.meeting.LivestreamState

/** Told how the meeting's livestream fares; each callback does nothing unless overridden. */
interface LiveStreamListener {
    fun onStatusChanged(status: LivestreamState) {}
    fun onPageChanged(page: Int) {}
    fun onStarted() {}
    fun onOpened() {}
    fun onRefreshed() {}
    fun onClosed() {}
    fun onStopped() {}
}
