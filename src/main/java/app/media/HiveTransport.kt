/*
 * Runs one send or receive transport by combining its signalling handler with a request and reply
 * exchange over one shared event flow. init must run before any media arrives, because its onTrack
 * callback records remote tracks that consume looks up later. connect, produce and consume each
 * emit a named request and wait for the matching reply through ask. produce and consume refuse to
 * run once the transport is closed. close runs at most once: it closes producers, consumers and
 * the handler, then emits "close".
 */
package app.media

import app.peer.IceServer
import app.peer.SessionDescription
import app.peer.TransceiverDirection
import hive.handlers.EcommerceTracker
import hive.handlers.EventNames
import hive.handlers.SendSettings
import hive.handlers.SignalingClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import logging.Logger
import rtc.Encoding
import rtc.MediaTrack
import webrtc.OfferAnswerOptions

/**
 * A hive transport ("send" or "recv"): drives its handler and asks the signalling layer, through
 * [events], to connect, produce and consume ("connect", "produce", "consume"); the layer answers on
 * the same flow ("returnConnect", "returnProduce", "returnConsume").
 */
internal class HiveTransport(
    val state: String,
    private val handler: SignalingClient,
    private val scope: CoroutineScope,
    private val logger: Logger
) {
    /**
     * There is no replay, so a reply emitted before a collector subscribes is lost. ask subscribes
     * first for that reason. The 64-slot buffer lets emit go ahead while collectors lag.
     */
    val events = MutableSharedFlow<ProducerEvent>(extraBufferCapacity = 64)
    /**
     * Set only through setTransportId.
     */
    var id: String? = null
        private set
    private var closed = false
    /**
     * Filled by onTrack and keyed by track id. consume reads it by ConsumerInfo.trackId.
     */
    private val remoteTracks = HashMap<String, MediaTrack>()
    val producers = HashMap<String, MediaProducer>()
    val consumers = HashMap<String, MediaConsumer>()

    fun setTransportId(id: String) {
        this.id = id
    }

    fun isClosed() = closed

    /**
     * The direction is SendOnly only when state is exactly "send"; any other value gives RecvOnly.
     */
    suspend fun init(iceServers: List<IceServer>) {
        handler.init(
            EcommerceTracker(
                direction = if (state == "send") TransceiverDirection.SendOnly else TransceiverDirection.RecvOnly,
                iceServers = iceServers,
                onTrack = { event ->
                    event.track?.let { track ->
                        remoteTracks[track.id] = track
                        handler.addReceiver(track.id, event.receiver)
                    }
                }
            )
        )
    }

    /** Emits [request] and waits for the reply named [reply]. */
    private suspend fun ask(request: ProducerEvent, reply: String): Any? = coroutineScope {
        // UNDISPATCHED runs the collector up to its first suspension, so it is already subscribed
        // before the emit below. Without this, a quick reply could be missed and ask would wait
        // forever.
        val answer = async(start = CoroutineStart.UNDISPATCHED) { events.first { it.name == reply } }
        events.emit(request)
        // Returns the reply's data untyped. Callers cast it, and a wrong type throws
        // ClassCastException.
        answer.await().data
    }

    suspend fun connect() {
        val result = handler.connect()
        // The handler's offer goes out as "connect" data. The SessionDescription that comes back
        // is passed to the handler's callback.
        val answer = ask(ProducerEvent("connect", result.offer), "returnConnect") as SessionDescription
        result.callback(answer)
    }

    /** Answers an offer the server sends over the data channel. */
    suspend fun answer(offer: SessionDescription): SessionDescription {
        // Follows the offer/answer order: remote offer first, then create the answer, then set it
        // as local.
        val pc = handler.getPeerConnection()
        pc.setRemoteDescription(offer)
        val answer = pc.createAnswer(OfferAnswerOptions())
        pc.setLocalDescription(answer)
        return answer
    }

    suspend fun produce(
        track: MediaTrack,
        streamId: String,
        encodings: List<Encoding>? = null,
        settings: SendSettings? = null,
        appData: Map<String, Any> = emptyMap()
    ): MediaProducer {
        // check throws IllegalStateException once close has run.
        check(!closed) { "transport closed" }
        val sent = handler.send(EventNames(track, streamId, encodings, settings))
        // paused is true when the track is disabled. appData is forwarded as given.
        val reply = ask(
            ProducerEvent("produce", mapOf("offer" to sent.offer, "kind" to track.kind, "paused" to !track.enabled, "appData" to appData)),
            "returnProduce"
        ) as Map<*, *>
        // The callback applies the server's answer and returns the mid stored in the producer.
        val mid = sent.callback(reply["answer"] as SessionDescription)
        // A missing or non-string producerId throws here, before anything is recorded.
        val producerId = reply["producerId"] as String
        val producer = MediaProducer(MetaController(producerId, mid, handler, track, appData = appData), scope, logger)
        producers[producerId] = producer
        return producer
    }

    suspend fun consume(producingPeerId: String, producerId: String): MediaConsumer {
        check(!closed) { "transport closed" }
        val info = ask(
            ProducerEvent("consume", mapOf("producerId" to producerId, "producingPeerId" to producingPeerId)),
            "returnConsume"
        ) as ConsumerInfo
        // The track is null if onTrack has not yet delivered it.
        val consumer = MediaConsumer(info.consumerId, producerId, producingPeerId, info, remoteTracks[info.trackId])
        consumers[info.consumerId] = consumer
        return consumer
    }

    suspend fun close() {
        // Later calls return at once.
        if (closed) return
        closed = true
        // Iterates over copies, so the maps may change while items close.
        producers.values.toList().forEach { it.close("transport closed") }
        consumers.values.toList().forEach { it.close() }
        handler.close()
        // The "close" event is emitted last and carries no data.
        events.emit(ProducerEvent("close"))
    }
}
