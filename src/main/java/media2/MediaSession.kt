package media2

import kotlinx.coroutines.flow.FlowCollector
import listeners.MeetingListener
import app.media.MediaConsumer

internal interface MediaSession {
    suspend fun stopScreenShare()

    /** Resumes the consumer when invoked. */
    class ResumeConsumerContinuation(private val consumer: MediaConsumer) {
        suspend operator fun invoke() {
            consumer.resume()
        }
    }

    /** stop consumer action. */
    object ConsumerCloseAction {
        /**
         * Each action object holds one shared lambda instance that is reused for every listener.
         */
        val stopConsumer: (MeetingListener) -> Unit = { meetingListener: MeetingListener -> meetingListener.onScreenShareStopped() }
    }

    /** enable consumer action. */
    object EnableAction {
        val enableConsumer: (MeetingListener) -> Unit = { meetingListener: MeetingListener -> meetingListener.onVideoUpdate(true) }
    }

    /** disable consumer action. */
    object DisableAction {
        val disableConsumer: (MeetingListener) -> Unit = { meetingListener: MeetingListener -> meetingListener.onVideoUpdate(false) }
    }

    /** activate consumer action. */
    object ActivateAction {
        val activateConsumer: (MeetingListener) -> Unit = { meetingListener: MeetingListener -> meetingListener.onAudioUpdate(true) }
    }

    /** deactivate consumer action. */
    object DeactivateAction {
        val deactivateConsumer: (MeetingListener) -> Unit = { meetingListener: MeetingListener -> meetingListener.onAudioUpdate(false) }
    }

    /**
     * Collects string events and reacts only to the exact, case-sensitive "screenShareStopped"
     * value. Any other string is ignored.
     */
    class ScreenShareStoppedListener(private val session: MediaSession) : FlowCollector<String> {
        override suspend fun emit(value: String) {
            handleEvent(value)
        }

        private suspend fun handleEvent (s:String) {
            // The match is exact, so a differently cased or padded event never stops the share.
            if (s == "screenShareStopped")
                session.stopScreenShare()
        }
    }
}
