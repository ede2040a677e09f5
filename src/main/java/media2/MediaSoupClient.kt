/*
 * Lets a string event stream end a screen share: ScreenShareStoppedWatcher collects strings and
 * calls the client's stopScreenShare on a match, and two objects hold listener callbacks for share
 * start and stop.
 */
package media2

import kotlinx.coroutines.flow.FlowCollector
import listeners.MeetingListener

internal interface MediaSoupClient {
    suspend fun stopScreenShare()

    class ScreenShareStoppedWatcher(private val mediaSoup: MediaSoupClient) : FlowCollector<String> {
        override suspend fun emit(value: String) {
            handleEvent(value)
        }

        // Only the exact value "screenShareStopped" stops the share; any other string is ignored.
        internal suspend fun handleEvent(s: String) {
            if (s == "screenShareStopped") {
                mediaSoup.stopScreenShare()
            }
        }
    }

    object ProcessAction {
        val processConsumer: (MeetingListener) -> Unit = { meetingListener: MeetingListener -> meetingListener.onScreenShareStarted() }
    }

    object ConsumerStopAction {
        val stopConsumer: (MeetingListener) -> Unit = { meetingListener: MeetingListener -> meetingListener.onScreenShareStopped() }
    }
}
