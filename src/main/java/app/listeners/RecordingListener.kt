package app.listeners

import app.meeting.RecordingState

/** Hears a meeting's recording: its state on each change, and when it starts, stops or fails. Every method may be left out. */
interface RecordingListener : EventListener {
    fun onRecordingStateChanged(state: RecordingState) {}

    fun onRecordingStarted() {}

    fun onRecordingStopped() {}

    fun onRecordingError(e: Exception) {}
}
