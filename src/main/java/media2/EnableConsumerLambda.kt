package media2

import listeners.MeetingListener

// Notifies a listener that a consumer was enabled.
internal class EnableConsumerLambda : (MeetingListener) -> Unit {
    override fun invoke(listener: MeetingListener) {
        // Always reports enabled; this class never passes false.
        listener.onVideoUpdate(true)
    }
}
