/*
 * Loads the device once from remote RTP capabilities merged with the platform's native ones, then
 * builds send and receive transports from that stored state. load must succeed before
 * createRecvTransport, createSendTransport, canProduce or the providers are used; each of them
 * throws otherwise. load fills handler, capabilities, rtpCapabilities and transportInfo, and sets
 * loaded only after every validation has passed. Each new transport is also emitted on the events
 * flow as a "newtransport" event.
 */
package io.evbenor.media

import kotlinx.coroutines.flow.MutableSharedFlow
import media.core.Logger2
import media.core.MediaKind
import media.core.RtpCapabilities
import media.handlers.BaseHandler
import media.rtp.RtpCodecOptions
import media.rtp.RtpHeaderExtension

class Device(private val logger: Logger2) {
    /**
     * Only load sets this to true and nothing here resets it, so a second load call always throws.
     */
    var loaded = false
        private set

    private var handler: HttpResponse2? = null

    private var rtpCapabilities: RtpCapabilities? = null

    private var capabilities: Capabilities? = null

    private var transportInfo: TransportInfo? = null

    private val events = MutableSharedFlow<TransportEvent>()

    /**
     * Callers can read and call this provider but not replace it; before load it throws instead of
     * returning null.
     */
    var rtpCapabilitiesProvider: () -> RtpCapabilities? = {
        if(!isLoaded()) {
           throw Exception("not loaded")
        }
        rtpCapabilities
    }
        private set

    /**
     * Same guard as rtpCapabilitiesProvider, but returns the transport info that load stored.
     */
    private var transportInfoProvider: () -> TransportInfo? = {
        if(!isLoaded()) {
            throw Exception("not loaded")
        }
        transportInfo
    }

    fun isLoaded() = loaded

    /** The device's RTP capabilities (what it can receive); throws before load. */
    fun rtpCapabilities(): RtpCapabilities? = rtpCapabilitiesProvider()

    private suspend fun createTransport(
        direction: TransportDirection,
        id: String,
        iceParameters: MetaController,
        iceCandidates: List<ProducerEvent>,
        dtlsParameters: ConnectionOptions,
        sctpParameters: MediaTrack? = null,
        iceServers: List<RtpHeaderExtension> = emptyList(),
        iceTransportPolicy: RtpCodecOptions? = null,
        additionalSettings: Map<String, Any?> = emptyMap(),
        proprietaryConstraints: Map<String, Any?> = emptyMap(),
        appData: Map<String, Any?> = emptyMap(),
        onProducerEvent: ((Any?) -> Unit)? = null,
        onError: ((Any?, Any?) -> Unit)? = null
    ): Transport {
        // The capabilities!! below depends on this guard, because load sets capabilities before it
        // sets loaded to true.
        if(!loaded) {
            throw Exception("not loaded")
        }

        // The transport gets a new mutable copy of additionalSettings, so the caller's map is
        // never handed over directly.
        val transport = Transport(
            direction,
            id,
            iceParameters,
            iceCandidates,
            dtlsParameters,
            sctpParameters,
            iceServers,
            iceTransportPolicy,
            additionalSettings.toMutableMap(),
            proprietaryConstraints,
            appData,
            handler,
            capabilities!!,
            onProducerEvent,
            onError,
            logger
        )

        // With default settings, emit suspends until every current subscriber takes the event; if
        // nobody is subscribed, the event is dropped.
        events.emit(TransportEvent("newtransport", mapOf(
            "transport" to transport
        )))

        return transport
    }

    suspend fun createRecvTransport(
        id: String,
        iceParameters: MetaController,
        iceCandidates: List<ProducerEvent>,
        dtlsParameters: ConnectionOptions,
        sctpParameters: MediaTrack? = null,
        iceServers: List<RtpHeaderExtension> = emptyList(),
        iceTransportPolicy: RtpCodecOptions? = null,
        additionalSettings: Map<String, Any?> = emptyMap(),
        proprietaryConstraints: Map<String, Any?> = emptyMap(),
        appData: Map<String, Any?> = emptyMap(),
        onError: ((Any?, Any?) -> Unit)? = null
    ): Transport {
        logger.info("DyteMediaClient | Creating recv transport")
        // A receive transport passes onError by name and leaves onProducerEvent null.
        return createTransport(
            TransportDirection.recv,
            id,
            iceParameters,
            iceCandidates,
            dtlsParameters,
            sctpParameters,
            iceServers,
            iceTransportPolicy,
            additionalSettings,
            proprietaryConstraints,
            appData,
            onError = onError
        )
    }

    suspend fun createSendTransport(
        id: String,
        iceParameters: MetaController,
        iceCandidates: List<ProducerEvent>,
        dtlsParameters: ConnectionOptions,
        sctpParameters: MediaTrack? = null,
        iceServers: List<RtpHeaderExtension> = emptyList(),
        iceTransportPolicy: RtpCodecOptions? = null,
        additionalSettings: Map<String, Any?> = emptyMap(),
        proprietaryConstraints: Map<String, Any?> = emptyMap(),
        appData: Map<String, Any?> = emptyMap(),
        onProducerEvent: ((Any?) -> Unit)? = null
    ): Transport {
        logger.info("DyteMediaClient | Creating send transport")
        // A send transport passes onProducerEvent by position and leaves onError null.
        return createTransport(
            TransportDirection.send,
            id,
            iceParameters,
            iceCandidates,
            dtlsParameters,
            sctpParameters,
            iceServers,
            iceTransportPolicy,
            additionalSettings,
            proprietaryConstraints,
            appData,
            onProducerEvent
        )
    }

    fun canProduce(kind: MediaKind): Boolean {
        if(!loaded) {
            throw Exception("Device not loaded")
        }
        // Only audio and video are accepted; any other kind throws before the capabilities are
        // consulted.
        if (kind != MediaKind.RTCRtpMediaTypeAudio && kind != MediaKind.RTCRtpMediaTypeVideo) {
            throw Exception("Invalid kind ${MediaKind.nameOf(
                kind
            )}")
        }

        // The answer comes from the audio and video flags that load computed with
        // DeviceSupport.canSend.
        return capabilities!!.canProduce(kind)
    }

    suspend fun load(rtp: RtpCapabilities) {
        // A repeated load is rejected, and the state from the first load stays in place.
        if (loaded) {
            logger.error("DyteMediaClient | Mediasoup device already loaded")
            throw Exception("Mediasoup device already loaded")
        }

        // The remote capabilities are checked before any platform handler is created, so invalid
        // input never opens one.
        DeviceSupport.validateRtpCapabilities(rtp)

        // baseHandler is used only during load and is closed on both the success and the failure
        // path.
        val baseHandler = BaseHandler.create(logger)
        try {

            val platformDeviceCapabilities = baseHandler.getNativeRtpCapabilities()

            DeviceSupport.validateRtpCapabilities(
                platformDeviceCapabilities
            )

            // The stored handler is the result of merging the native and remote capabilities, and
            // later capability queries use it.
            handler = DeviceSupport.getExtendedRtpCapabilities(platformDeviceCapabilities, rtp)

            val audio =  DeviceSupport.canSend(
                MediaKind.RTCRtpMediaTypeAudio, handler!!
            )
            val video = DeviceSupport.canSend(
                MediaKind.RTCRtpMediaTypeVideo, handler!!
            )
            capabilities = Capabilities(audio, video)

            // rtpCapabilities is assigned by also before validation runs, so if validation throws,
            // the field stays set while loaded remains false.
            DeviceSupport.validateRtpCapabilities(
                DeviceSupport.getRtpCapabilities(handler!!).also { rtpCapabilities = it }
            )

            transportInfo = baseHandler.getTransportInfo()
            DeviceSupport.validateTransportInfo(transportInfo)

            // Any throw before this line leaves loaded false, so load can be called again and will
            // overwrite the partly filled fields.
            loaded = true

            baseHandler.close()

            logger.info("DyteMediaClient | Device loaded successfully")
        } catch (error: Throwable) {
            // The handler is closed, then the original error is rethrown unchanged.
            baseHandler.close()
            throw error
        }
    }
}
