/*
 * Wraps a media handler as a send or receive transport. Construction starts the handler with the
 * ICE, DTLS, SCTP and settings values, then collects the handler's events on a background
 * coroutine. Producing and consuming share one Mutex. To produce, the handler sends the track, a
 * "produce" event goes out on events, and the code waits for a "returnProduce" answer on
 * connectionEvents to learn the server-side producer id. Each producer and consumer is stored by
 * id and gets its own observer coroutine, which passes track, encoding, layer and close requests
 * to the handler. close() shuts the handler first, then every producer and consumer.
 */
package io.evbenor.media

import cp.Logger2
import cp.RTCRtpMediaType
import cp.RtpCodecCapability
import cp.RtpParameters
import kp.Encoding
import kp.IceConfig
import kp.IceServer
import kp.MediaStream
import kp.MediaStreamTrack
import kp.RtcStatsReport
import kp.RtpEncodingParameters
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import media.handlers.BaseHandler
import media.handlers.HandlerReceiveOptions
import media.handlers.HandlerReplaceTrackOptions
import media.handlers.HandlerRunOptions
import media.handlers.HandlerSendOptions
import media.handlers.HandlerSetMaxSpatialLayerOptions
import media.handlers.HandlerSetRtpEncodingParametersOptions

/**
 * Constructor values are copied into private fields. The init block has two side effects: it
 * removes keys from the caller's additionalSettings map, and it blocks the constructing thread
 * until the handler has run.
 */
class Transport(
    direction: TransportDirection,
    id: String,
    iceParameters: MetaController,
    iceCandidates: List<IceCandidate>,
    dtlsParameters: DtlsParameters,
    sctpParameters: SctpParameters?,
    iceServers: List<IceServer>,
    iceConfig: IceConfig?,
    additionalSettings: MutableMap<String, Any?>,
    proprietaryConstraints: Map<String, Any?>,
    appData: Map<String, Any?>,
    httpResponse: HttpResponse2?,
    canProduceByKind: CanProduceByKind,
    onError: ((Any?) -> Unit)?,
    eventCallback: ((Any?, Any?) -> Unit)?,
    logger: Logger2
) {

    /**
     * Set only by close(). getStats, consumeRemote and the event handlers check it so they do no
     * work after close; close() checks it so a second call returns at once.
     */
    private var closed = false
    private var transportDirection = direction
    private var transportId = id
    private var iceParametersRef = iceParameters
    private var iceCandidatesRef = iceCandidates
    private var dtlsParametersRef = dtlsParameters
    private var sctpParametersRef = sctpParameters
    private val iceServersRef = iceServers
    private var iceConfigRef = iceConfig
    private var additionalSettingsRef = additionalSettings
    private val proprietaryConstraintsRef = proprietaryConstraints
    private val appDataRef = appData
    private var httpResponseRef: HttpResponse2? = httpResponse
    private var canProduceRef = canProduceByKind
    private var onErrorRef = onError
    private var eventCallbackRef = eventCallback
    private var loggerRef = logger
    private var connectionState: String = "new"
    private var extrasRef = mapOf<String, Any?>()
    /**
     * Producers are added under the mutex and removed by their observer coroutines on
     * Dispatchers.Default, so this map is read and written from different threads.
     */
    private val producers: MutableMap<String, Producer> = ConcurrentHashMap()
    private val consumers = mutableMapOf<String, Consumer>()
    /**
     * limitedParallelism(1) runs at most one task at a time. This class does not use it itself; it
     * is only handed out through getDispatcher().
     */
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default.limitedParallelism(1)
    /**
     * Serialises produce and consume, and the stopSending call made when a producer closes.
     */
    private val mutex = Mutex()
    /**
     * A SharedFlow with no replay or buffer: emit suspends until every current subscriber has
     * taken the event, and an event emitted with no subscribers is lost.
     */
    val events = MutableSharedFlow<TransportEvent>()
    /**
     * Configured the same way as events, so a reply emitted before anyone collects it is dropped.
     * This is why produce subscribes before it sends its request.
     */
    private val connectionEvents = MutableSharedFlow<TransportEvent>()

    /**
     * Snapshots taken at construction. direction2 gates produce and consumeRemote, canProduceCopy
     * decides producing per kind, and httpResponseCopy is passed to Ortc.canReceive.
     */
    private var id2: String = transportId
    private var direction2: TransportDirection = transportDirection
    private var httpResponseCopy: HttpResponse2? = httpResponseRef
    private var canProduceCopy: CanProduceByKind? = canProduceRef
    private var sctpSizeCopy: Int? = sctpParametersRef?.maxMessageSize
    /**
     * Assigned in init and never reset; the methods below dereference it with !!.
     */
    private var ioHandler: BaseHandler?

    init {
        // These settings are owned by the transport itself
        additionalSettingsRef.remove("iceServers")
        // additionalSettingsRef is the caller's map, not a copy, so these keys are also gone from
        // the map the caller passed in.
        additionalSettingsRef.remove("iceTransportPolicy")
        additionalSettingsRef.remove("bundlePolicy")
        additionalSettingsRef.remove("bundlePolicy")
        additionalSettingsRef.remove("sdpSemantics")

        // The handler is created before run() so that run() receives every transport setting in a
        // single HandlerRunOptions.
        ioHandler = BaseHandler.create(loggerRef)

        // The constructor does not return until handler.run() finishes, so any method called on a
        // new transport finds a handler that has already been set up.
        runBlocking {
            ioHandler!!.run(
                HandlerRunOptions(
                    getDirection(),
                    getIceParameters(),
                    getIceCandidates(),
                    getDtlsParameters(),
                    getSctpParameters(),
                    getIceServers(),
                    getIceConfig(),
                    getAdditionalSettings(),
                    getProprietaryConstraints(),
                    getRtpCapabilities()
                )
            )
        }

        extrasRef = appData

        // The collection runs on its own scope, tied to no caller, until the handler's observer
        // stops.
        CoroutineScope(Dispatchers.Default).launch { handleHandlerEvents() }
    }

    private val closedFlag = closed
    private val eventFlow = ioHandler
    private val transportIdRef = connectionState

    // Forwards the handler's events to the transport observers
    suspend fun handleHandlerEvents() {
        ioHandler!!.observer.collect { event ->
            when (event.name) {
                "@connect" -> {
                    // The DTLS parameters are stored before the closed check, so they update even
                    // after close, and the "connect" event carries the stored value. A missing or
                    // wrongly typed entry makes the cast throw, which ends the collect.
                    setDtlsParameters(event.data?.get("dtlsParameters") as DtlsParameters)
                    if (closed) return@collect
                    events.emit(TransportEvent("connect", mapOf("dtlsParameters" to getDtlsParameters())))
                }

                "@connectionstatechange" -> {
                    val newStateStr = event.data?.get("state") as String
                    // Repeated states are dropped: two "connected" events in a row produce one
                    // "connectionstatechange".
                    if (newStateStr == connectionState) return@collect
                    connectionState = newStateStr
                    events.emit(
                        TransportEvent(
                            "connectionstatechange",
                            mapOf("state" to newStateStr)
                        )
                    )
                    loggerRef.info("MEDIASOUP: Transport: connection state changed to $newStateStr")
                }
            }
        }
    }

    /**
     * Allowed only on a send transport, and only for a track whose kind canProduceCopy accepts. A
     * null kind or a refused kind both end in "cannot produce …"; a null canProduceCopy makes the
     * !! throw.
     */
    suspend fun produce(
        track: MediaStreamTrack,
        stream: MediaStream?,
        encodings: List<Encoding> = emptyList(),
        codecOptions: ProducerCodecOptions? = null,
        codec: RtpCodecCapability? = null,
        stopTracks: Boolean = true,
        disableTrackOnPause: Boolean = true,
        zeroRtpOnPause: Boolean = false,
        appData: Map<String, Any?> = emptyMap(),
        seedNumberForSpeedId: String
    ): Producer {
        loggerRef.info("MEDIASOUP: Transport: produce() [track:$track")

        if (direction2 != TransportDirection.send) {
            throw Exception("Not a sending transport")
        }

        if (track.kind != null) {
            // The track's kind is turned into a string and parsed back into RTCRtpMediaType, so
            // canProduce gets the enum value for that kind.
            val canProduce = canProduceCopy?.canProduce(RTCRtpMediaType.fromString(track.kind.toString()))
            if (canProduce!!) {
                val args = ProduceArgs(
                    track,
                    stream,
                    encodings,
                    codecOptions,
                    codec,
                    stopTracks,
                    disableTrackOnPause,
                    zeroRtpOnPause,
                    appData,
                    seedNumberForSpeedId
                )
                return produceSafely(args)
            }
        }
        throw Exception("cannot produce ${track.kind}")
    }

    // Producing is serialised through the mutex
    private suspend fun produceSafely(args: ProduceArgs): Producer {
        // Only one produce or consume runs at a time. That is why the first "returnProduce" on
        // connectionEvents can be taken as the answer to the request now waiting.
        return mutex.withLock {
            invokeProduce(args)
        }
    }

    private suspend fun invokeProduce(args: ProduceArgs): Producer {
        try {
            // An empty list is passed on empty. Otherwise each encoding is copied field by field,
            // keeping only active, scaleResolutionDownBy, maxFramerate, the min and max bitrates,
            // and numTemporalLayers; two simulcast encodings give two copies.
            var normalizedEncodings: MutableList<Encoding> = ArrayList()
            if (args.encodings != null && args.encodings.isEmpty()) {
                normalizedEncodings = ArrayList()
            } else if (args.encodings != null && args.encodings.isNotEmpty()) {
                for (encoding in args.encodings) {
                    val copy = Encoding()
                    copy.active = true
                    copy.active = encoding.active
                    copy.scaleResolutionDownBy = encoding.scaleResolutionDownBy
                    copy.maxFramerate = encoding.maxFramerate
                    copy.minBitrateBps = encoding.minBitrateBps
                    copy.maxBitrateBps = encoding.maxBitrateBps
                    copy.numTemporalLayers = encoding.numTemporalLayers
                    normalizedEncodings.add(copy)
                }
            }

            // send() creates the local sender and returns its localId, its rtpSender and the
            // negotiated rtpParameters, which are used below.
            val sendResult = ioHandler!!.send(
                HandlerSendOptions(args.track, normalizedEncodings, args.codecOptions, args.codec, args.stream)
            )

            // If validation or the signalling step throws, the local sender created by send() is
            // stopped before the exception is rethrown.
            try {
                Ortc.validateRtpParameters(sendResult.rtpParameters)

                val returnData = coroutineScope {
                    // The reply is subscribed before the event goes out, so a prompt answer is kept.
                    val reply = async(start = CoroutineStart.UNDISPATCHED) {
                        // first() ends the subscription after the first match; events with other
                        // names on this flow are skipped. No timeout applies, so if no reply
                        // comes, await() suspends until the caller is cancelled.
                        connectionEvents.filter { it.name == "returnProduce" }.first()
                    }
                    // The listener on events is expected to signal this to the server and answer
                    // on responses with a map that holds "producerId".
                    events.emit(
                        TransportEvent(
                            "produce",
                            mapOf(
                                "kind" to args.track.kind,
                                "rtpParameters" to sendResult.rtpParameters,
                                "appData" to args.appData
                            )
                        )
                    )

                    // The signalling layer answers with the server-side producer id
                    reply.await()
                }
                // The answer data must be a map whose "producerId" is a String. For example
                // {"producerId": "p1"} yields a producer stored under "p1".
                val data = returnData.data as Map<Any, Any>
                val producerId = data["producerId"] as String

                val producer = Producer(
                    id = producerId,
                    localId = sendResult.localId,
                    rtpSender = sendResult.rtpSender,
                    track = args.track,
                    rtpParameters = sendResult.rtpParameters,
                    stopTracks = args.stopTracks,
                    disableTrackOnPause = args.disableTrackOnPause,
                    zeroRtpOnPause = args.zeroRtpOnPause,
                    appData = args.appData,
                    stream = args.stream,
                    source = args.source,
                    logger = loggerRef,
                    handler = ioHandler!!
                )
                // Producers are keyed by the server id, not by the handler's localId.
                producers[producer.id] = producer
                // The producer's observer is listened to from here on, so its close and parameter
                // requests reach the handler.
                handleProducerEvents(producer)
                events.emit(TransportEvent("newProducer", mapOf("producer" to producer)))
                onErrorRef?.invoke(producer)
                return producer
            } catch (error: Throwable) {
                ioHandler!!.stopSending(sendResult.localId)
                throw error
            }
        } catch (error: Error) {
            // With stopTracks set, the track is stopped before the error is rethrown. A failure
            // inside stop() is swallowed so that the original error is what surfaces.
            if (args.stopTracks) {
                try {
                    args.track.stop()
                } catch (ignored: Error) {
                }
            }
            throw error
        }
    }

    // Consuming is serialised through the mutex
    private suspend fun consumeSafely(args: ConsumeArgs): Consumer {
        return mutex.withLock {
            invokeConsumeSafely(args)
        }
    }

    /**
     * consumeSafely calls this under the mutex. Ortc.canReceive checks the parameters against the
     * capabilities captured at construction before the handler creates a receiver and track.
     */
    suspend fun invokeConsumeSafely(args: ConsumeArgs): Consumer {
        if (!Ortc.canReceive(args.rtpParameters, httpResponseCopy)) {
            throw Exception("Cannot consume this Consumer")
        }

        val receiveResult = ioHandler!!.receive(
            HandlerReceiveOptions(args.id, args.kind, args.rtpParameters)
        )
        val consumer = Consumer(
            id = args.id,
            localId = receiveResult.localId,
            producerId = args.producerId,
            rtpReceiver = receiveResult.rtpReceiver,
            track = receiveResult.track,
            rtpParameters = args.rtpParameters,
            appData = args.appData,
            stream = receiveResult.stream,
            peerId = args.peerId,
            logger = loggerRef,
            handler = ioHandler!!
        )
        // Consumers are keyed by the server id in args.id; the handler's localId is kept in the
        // Consumer for stopReceiving.
        consumers[consumer.id] = consumer
        handleConsumerEvents(consumer)
        events.emit(TransportEvent("newconsumer", mapOf("consumer" to consumer)))
        return consumer
    }

    /**
     * Throws after close, because by then the handler has been closed.
     */
    suspend fun getStats(): List<RtcStatsReport> {
        if (closed) throw Exception("closed")
        return ioHandler!!.getTransportStats()
    }

    fun getIceCandidates() = iceCandidatesRef

    fun getIceParameters() = iceParametersRef

    fun getIceServers() = iceServersRef

    fun getIceConfig() = iceConfigRef

    fun getId() = transportId

    /** The server's id of this transport. */
    val id: String
        /**
         * Without JvmName this property's getter would compile to getId(), which would clash on
         * the JVM with the getId() function above.
         */
        @JvmName("transportId") get() = transportId

    fun getEventFlow() = events

    fun getProprietaryConstraints() = proprietaryConstraintsRef

    fun getSctpParameters() = sctpParametersRef

    fun getAdditionalSettings() = additionalSettingsRef

    fun getDirection() = transportDirection

    fun getDispatcher() = dispatcher

    fun getDtlsParameters() = dtlsParametersRef

    fun setDtlsParameters(dtlsParameters: DtlsParameters) {
        dtlsParametersRef = dtlsParameters
    }

    fun getRtpCapabilities() = httpResponseRef

    fun getConnectionEvents() = connectionEvents

    /** Where the signalling layer answers the transport's requests ("returnProduce"). */
    val responses: MutableSharedFlow<TransportEvent>
        get() = connectionEvents

    suspend fun close() {
        if (closed) return
        loggerRef.info("MEDIASOUP: Transport: close()")
        closed = true
        ioHandler?.close()
        // toList() takes a snapshot, so the loops are not disturbed when the "@close" handlers
        // remove entries from the maps during iteration.
        for (producer in producers.values.toList()) {
            producer.close()
        }
        for (consumer in consumers.values.toList()) {
            consumer.close()
        }
        events.emit(TransportEvent("close"))
    }

    /**
     * Allowed only on an open receive transport, and only for audio or video. Any other
     * RTCRtpMediaType throws "invalid kind" followed by that type's name.
     */
    suspend fun consumeRemote(
        id: String,
        producerId: String,
        peerId: String,
        kind: RTCRtpMediaType,
        rtpParameters: RtpParameters,
        map: Map<String, Any?> = emptyMap(),
        callback: ((Any?, Any?) -> Unit)? = null
    ): Consumer {
        loggerRef.info("MEDIASOUP: Transport: consume()")
        if (closed) throw Exception("closed")

        if (direction2 != TransportDirection.recv) {
            throw Exception("Not a receiving transport")
        }

        if (kind != RTCRtpMediaType.RTCRtpMediaTypeAudio && kind != RTCRtpMediaType.RTCRtpMediaTypeVideo) {
            throw Exception("invalid kind " + RTCRtpMediaType.mediaTypeToString(kind))
        }

        val args = ConsumeArgs(id, producerId, kind, rtpParameters, map, callback, peerId)
        return consumeSafely(args)
    }

    /**
     * Each producer gets its own coroutine. Each request carries callback and errback functions in
     * its data, and the result is reported through them, not through a return value.
     */
    private fun handleProducerEvents(producer: Producer) {
        CoroutineScope(Dispatchers.Default).launch {
            producer.observer.collect { event ->
                when (event.name) {
                    "@replacetrack" -> {
                        val track = event.data?.get("track") as MediaStreamTrack
                        val callback = event.data!!["callback"] as (Any?) -> Unit
                        val errback = event.data!!["errback"] as (String) -> Unit
                        try {
                            ioHandler?.replaceTrack(HandlerReplaceTrackOptions(producer.localId, track))
                            // On success the callback receives the event name; the two handlers
                            // below pass null instead.
                            callback(event.name)
                        } catch (error: Exception) {
                            errback(error.toString())
                        }
                    }

                    "@setrtpencodingparameters" -> {
                        val params = event.data?.get("params") as RtpEncodingParameters
                        val callback = event.data?.get("callback") as (Any?) -> Unit
                        val errback = event.data?.get("errback") as (String) -> Unit
                        try {
                            ioHandler?.setRtpEncodingParameters(
                                HandlerSetRtpEncodingParametersOptions(producer.localId, params)
                            )
                            callback(null)
                        } catch (error: Error) {
                            errback(error.toString())
                        }
                        // Logged whether the callback or the errback ran.
                        loggerRef.info("MEDIASOUP: Transport: producer @setrtpencodingparameters event")
                    }

                    "@setmaxspatiallayer" -> {
                        val spatialLayer = event.data?.get("spatialLayer") as Int
                        val callback = event.data!!["callback"] as (Any?) -> Unit
                        val errback = event.data!!["errback"] as (String) -> Unit
                        try {
                            ioHandler?.setMaxSpatialLayer(
                                HandlerSetMaxSpatialLayerOptions(producer.localId, spatialLayer)
                            )
                            callback(null)
                        } catch (error: Error) {
                            errback(error.toString())
                        }
                        loggerRef.info("MEDIASOUP: Transport: producer @setmaxspatiallayer event")
                    }

                    "@close" -> {
                        // The producer is removed from the map before the closed check, so the map
                        // stays current even while the transport closes. Once closed, stopSending
                        // is not called and no "producerClose" is emitted.
                        producers.remove(producer.id)
                        if (closed) return@collect
                        // Holding the mutex keeps this handler call from interleaving with a
                        // produce or consume that is in progress. The optional "reason" from the
                        // event is passed on.
                        mutex.withLock {
                            try {
                                ioHandler?.stopSending(producer.localId, event.data?.get("reason") as String?)
                            } catch (error: Error) {
                                loggerRef.error("Transport: producer.close() failed: $error")
                            }
                        }
                        events.emit(TransportEvent("producerClose", mapOf("producerId" to producer.id)))
                    }
                }
            }
        }
    }

    private fun handleConsumerEvents(consumer: Consumer) {
        CoroutineScope(Dispatchers.Default).launch {
            consumer.observer.collect { event ->
                if (event.name == "@close") {
                    consumers.remove(consumer.id)
                    if (closed) return@collect
                    ioHandler?.stopReceiving(consumer.localId)
                }
            }
        }
    }
}
