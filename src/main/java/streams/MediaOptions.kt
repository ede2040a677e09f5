package streams

import webrtc.CameraFacing

/** The engine's tracks and stream under the names the capture code uses. */
typealias AudioTrackHolder = io.evbenor.webrtc.AudioStreamTrack
typealias VideoTrackHolder = io.evbenor.webrtc.VideoStreamTrack
typealias MediaStreamHolder = io.evbenor.webrtc.MediaStream

/** Capture failed: the device could not be opened or gave no media. */
open class MediaCaptureException(message: String? = null) : Exception(message)

/** The device asked for is missing or not allowed. */
open class MediaDeviceException(message: String? = null) : Exception(message)

/** Camera capture without the camera permission. */
class CameraPermissionException : MediaDeviceException("camera permission not granted")

/** Microphone capture without the record-audio permission. */
class AudioPermissionException : MediaDeviceException("microphone permission not granted")

/** Audio processing asked of the microphone source. */
class AudioOptions(
    val echoCancellation: Boolean = true,
    val autoGainControl: Boolean = true,
    val noiseSuppression: Boolean = true,
    val highpassFilter: Boolean = true
)

/** The camera and format asked for. */
class VideoOptions(
    val deviceId: String? = null,
    val facingMode: CameraFacing? = null,
    val width: Int? = null,
    val height: Int? = null,
    val frameRate: Double? = null
)

/** What to capture: audio and/or video (null = not captured). */
class MediaOptions(val audio: AudioOptions?, val video: VideoOptions?)

/** The constraints WebRTC's audio source must apply. */
fun AudioOptions.toMandatoryMap(): Map<Any, Any> = mapOf(
    "googEchoCancellation" to echoCancellation,
    "googAutoGainControl" to autoGainControl,
    "googNoiseSuppression" to noiseSuppression
)

/** The constraints WebRTC's audio source may apply. */
fun AudioOptions.toOptionalMap(): Map<Any, Any> = mapOf("googHighpassFilter" to highpassFilter)

class AudioOptionsBuilder {
    var echoCancellation = true
    var autoGainControl = true
    var noiseSuppression = true
    var highpassFilter = true
    fun build() = AudioOptions(echoCancellation, autoGainControl, noiseSuppression, highpassFilter)
}

class VideoOptionsBuilder {
    private var deviceId: String? = null
    private var facingMode: CameraFacing? = null
    private var width: Int? = null
    private var height: Int? = null
    private var frameRate: Double? = null

    fun deviceId(id: String) { deviceId = id }
    fun facingMode(mode: CameraFacing) { facingMode = mode }
    fun width(value: Int) { width = value }
    fun height(value: Int) { height = value }
    fun frameRate(value: Double) { frameRate = value }
    fun build() = VideoOptions(deviceId, facingMode, width, height, frameRate)
}

/** Builds [MediaOptions]: audio(true), audio { ... }, video(true), video { ... }. */
class MediaOptionsBuilder {
    private var audio: AudioOptions? = null
    private var video: VideoOptions? = null

    fun audio(enabled: Boolean = true) {
        audio = if (enabled) AudioOptions() else null
    }

    fun audio(block: AudioOptionsBuilder.() -> Unit) {
        audio = AudioOptionsBuilder().apply(block).build()
    }

    fun video(enabled: Boolean = true) {
        video = if (enabled) VideoOptions() else null
    }

    fun video(block: VideoOptionsBuilder.() -> Unit) {
        video = VideoOptionsBuilder().apply(block).build()
    }

    fun build() = MediaOptions(audio, video)
}
