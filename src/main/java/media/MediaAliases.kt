package media

/** SCTP capabilities of a device: the number of outgoing and incoming streams. */
class SctpCapabilities(val numStreams: RecvBuffer)

/** Outgoing (OS) and maximum incoming (MIS) SCTP stream counts. */
class RecvBuffer(val OS: Int, val MIS: Int)

// The handlers' names for the transport layer's types.
typealias Ortc = io.evbenor.media.Ortc
typealias TransportEvent = io.evbenor.media.TransportEvent
typealias DtlsRole = io.evbenor.media.DtlsHash

/** Whether a hive transport publishes or subscribes. */
enum class TransportRole { PUBLISHER, SUBSCRIBER }

/** Connecting a hive transport asks for the same thing as creating one: consuming or not, with the session description. */
typealias ConnectTransportRequest = CreateTransportRequest

typealias MediaConsumer = app.media.MediaConsumer

/** A video frame as a bitmap (the holder the video middlewares pass on). */
typealias FrameBitmapHolder = io.evbenor.core.media.FrameBitmapHolder
