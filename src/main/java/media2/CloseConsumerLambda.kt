package media2

import listeners.MeetingListener

// Notifies a listener that a consumer was closed.
internal class CloseConsumerLambda : (MeetingListener) -> Unit {
    override fun invoke(listener: MeetingListener) {
        listener.onScreenShareStopped()
    }
}
