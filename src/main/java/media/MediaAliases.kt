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

/**
 * A device state of the pre-join screen (setup.SetupViewModel.cameraState). The setup screen keeps
 * the audio side under this name: On carries the audio device in use, and Unavailable hides the
 * mic toggle.
 */
sealed class CameraState {
    object Unavailable : CameraState()
    object Off : CameraState()
    class On(val device: app.evbenor.models.AudioDevice) : CameraState()
}

/**
 * A device state of the pre-join screen (setup.SetupViewModel.micState). The setup screen keeps the
 * video side under this name: On carries the camera in use, and Unavailable hides the camera toggle.
 */
sealed class MicState {
    object Unavailable : MicState()
    object Off : MicState()
    class On(val device: app.evbenor.models.DyteVideoDevice) : MicState()
}
