package streams

import camera.CameraEnumerator
import io.evbenor.webrtc.ApplicationContextHolder

/*
 * What a local capture asks for (MediaOptionsBuilder: audio and/or video, the camera's facing,
 * size and frame rate), the WebRTC constraints made from it, the cameras there are, and the
 * errors of a capture.
 */

/** The engine's tracks and streams under the names the capture source uses. */
typealias MediaStreamHolder = io.evbenor.webrtc.MediaStream
typealias AudioTrackHolder = io.evbenor.webrtc.AudioStreamTrack
typealias VideoTrackHolder = io.evbenor.webrtc.VideoStreamTrack

/** Which camera a capture uses: the one facing the user or the one facing away. */
enum class CameraFacing(val value: String) {
    User("user"),
    Environment("environment");

    override fun toString(): String = value
}

/** A track's options, turned into WebRTC constraints: what it must have and what it should have. */
abstract class TrackOptions {
    abstract fun mandatory(): Map<String, Any>
    abstract fun optional(): Map<String, Any>
}

fun TrackOptions.toMandatoryMap(): Map<String, Any> = mandatory()

fun TrackOptions.toOptionalMap(): Map<String, Any> = optional()

class AudioOptions(
    val echoCancellation: Boolean = true,
    val noiseSuppression: Boolean = true,
    val autoGainControl: Boolean = true,
) : TrackOptions() {
    override fun mandatory(): Map<String, Any> = emptyMap()

    override fun optional(): Map<String, Any> = mapOf(
        "googEchoCancellation" to echoCancellation,
        "googNoiseSuppression" to noiseSuppression,
        "googAutoGainControl" to autoGainControl,
    )
}

class VideoOptions(
    val facingMode: CameraFacing?,
    val width: Int?,
    val height: Int?,
    val frameRate: Double?,
) : TrackOptions() {
    override fun mandatory(): Map<String, Any> = buildMap {
        width?.let { put("minWidth", it); put("maxWidth", it) }
        height?.let { put("minHeight", it); put("maxHeight", it) }
        frameRate?.let { put("minFrameRate", it.toInt()); put("maxFrameRate", it.toInt()) }
    }

    override fun optional(): Map<String, Any> = buildMap {
        facingMode?.let { put("facingMode", it.value) }
    }
}

class VideoOptionsBuilder {
    private var facingMode: CameraFacing? = null
    private var width: Int? = null
    private var height: Int? = null
    private var frameRate: Double? = null

    fun facingMode(facing: CameraFacing) {
        facingMode = facing
    }

    fun width(value: Int) {
        width = value
    }

    fun height(value: Int) {
        height = value
    }

    fun frameRate(value: Double) {
        frameRate = value
    }

    fun build() = VideoOptions(facingMode, width, height, frameRate)
}

/** What a capture yields: a null option means no track of that kind. */
class MediaOptions(val audio: AudioOptions?, val video: VideoOptions?)

class MediaOptionsBuilder {
    private var audio: AudioOptions? = null
    private var video: VideoOptions? = null

    fun audio(enabled: Boolean) {
        audio = if (enabled) AudioOptions() else null
    }

    fun video(block: VideoOptionsBuilder.() -> Unit) {
        video = VideoOptionsBuilder().apply(block).build()
    }

    fun build() = MediaOptions(audio, video)
}

/** The cameras of the device. */
object CameraDevices {
    suspend fun getDevices() = CameraEnumerator(ApplicationContextHolder.context).listCameras()
}

/** A capture that could not be made. */
open class MediaCaptureException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)

/** A device the capture needs is missing or not allowed. */
open class MediaDeviceException(message: String? = null) : MediaCaptureException(message)

class CameraPermissionException : MediaDeviceException("camera permission denied")

class AudioPermissionException : MediaDeviceException("microphone permission denied")
