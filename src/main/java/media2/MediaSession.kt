package media2

import app.hive.HiveSfuSocketHandler
import app.media.HiveTransport
import app.media.MediaProducer
import app.media.ProducerEvent
import app.callstats.CallStatsClient
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.sync.Mutex
import kp.SdpType
import kp.SessionDescription
import listeners.MeetingListener
import app.media.MediaConsumer

internal interface MediaSession {
    suspend fun stopScreenShare()

    // The hive session's parts that its producer, consumer and transport handlers reach.
    fun getSocket(): HiveSfuSocketHandler

    fun socketOf(): HiveSfuSocketHandler = getSocket()

    /** The session's producers, keyed by their MediaSource's name. */
    fun getProducers(): MutableMap<String, MediaProducer>

    fun producersOf(): Map<String, MediaProducer> = getProducers()

    /** The session's consumers, keyed by consumer id. */
    val consumers: MutableMap<String, MediaConsumer>

    fun consumersOf(): Map<String, MediaConsumer> = consumers

    /** Held while a closed producer is handled, so producer changes run one at a time. */
    fun getMutex(): Mutex

    fun callStatsOf(): CallStatsClient

    /** Where the session's transport handlers post what the session must act on (reconnect, rejoin). */
    fun consumerEventsOf(): MutableSharedFlow<ProducerEvent>

    fun setRecvTransportOf(transport: HiveTransport?)

    fun setSendTransportOf(transport: HiveTransport?)

    /** Answers the server's offer on the transport's bridge, for a "negotiate" event. */
    suspend fun negotiateBridge(transport: HiveTransport, offer: SessionDescription): SessionDescription

    fun parseSdpTypeOf(type: String): SdpType?

    suspend fun handleProducer(source: MediaSource, producer: MediaProducer, onDone: () -> Unit)

    suspend fun handleProducerClose(
        source: MediaSource,
        producer: MediaProducer,
        offerSdp: SessionDescription,
        callback: suspend (answer: SessionDescription) -> Any
    )

    suspend fun disableCam()

    suspend fun disableMic()

    suspend fun disableScreenShare()

    fun muteProducer(id: String)

    fun unmuteProducer(id: String)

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
