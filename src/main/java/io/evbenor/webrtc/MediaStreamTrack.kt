package io.evbenor.webrtc

import webrtc.TrackKind

/** Whether a track still carries media: live until it is stopped. */
sealed class TrackState {
    object Live : TrackState()
    object Ended : TrackState()
}

/**
 * A track of the meeting engine: wraps the WebRTC track, its kind (audio or video), whether it is
 * enabled, and stop().
 */
abstract class MediaStreamTrack(open val native: io.webrtc.MediaStreamTrack) {
    val id: String get() = native.id()

    abstract val kind: TrackKind

    var enabled: Boolean
        get() = native.enabled()
        @JvmName("updateEnabled") set(value) {
            native.setEnabled(value)
        }

    private val endedFlow = kotlinx.coroutines.flow.MutableSharedFlow<Unit>(replay = 1)

    /** Emits once, when the track is stopped. */
    val ended: kotlinx.coroutines.flow.SharedFlow<Unit> get() = endedFlow

    fun stop() {
        if (isStopped()) return
        native.dispose()
        endedFlow.tryEmit(Unit)
    }

    fun isStopped(): Boolean = native.state() == io.webrtc.MediaStreamTrack.State.ENDED

    fun kind(): TrackKind = kind

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /** The native track that a sender sends. */
    fun sink(): io.webrtc.MediaStreamTrack = native

    override fun toString(): String = "${kind}Track($id)"
}

/** Live until the track is stopped. */
val MediaStreamTrack.readyState: TrackState
    get() = if (native.state() == io.webrtc.MediaStreamTrack.State.ENDED) TrackState.Ended else TrackState.Live

/** An audio track and the source it was made from (null for a received track). */
class AudioStreamTrack(override val native: io.webrtc.AudioTrack, val source: Any? = null) : MediaStreamTrack(native) {
    override val kind: TrackKind get() = TrackKind.Audio
}

/** A video track; views attach to it as sinks. source is what feeds it (null for a received track). */
class VideoStreamTrack(override val native: io.webrtc.VideoTrack, val source: Any? = null) : MediaStreamTrack(native) {
    override val kind: TrackKind get() = TrackKind.Video

    fun addSink(sink: io.webrtc.VideoSink) = native.addSink(sink)

    fun removeSink(sink: io.webrtc.VideoSink) = native.removeSink(sink)

    /** Turns the camera feeding this track to [deviceId] (or to the other camera when null). */
    fun switchCamera(deviceId: String? = null) {
        (source as? VideoFrameProcessorSource)?.switchCamera(deviceId)
    }
}

/** A stream of tracks under one id, as sent with a producer or received with a consumer. */
class MediaStream(val native: io.webrtc.MediaStream) {
    val id: String get() = native.id

    private val audioTracks = mutableListOf<AudioStreamTrack>()
    private val videoTracks = mutableListOf<VideoStreamTrack>()

    fun audioTracks(): List<AudioStreamTrack> = audioTracks.toList()

    fun videoTracks(): List<VideoStreamTrack> = videoTracks.toList()

    fun addTrack(track: MediaStreamTrack) {
        when (track) {
            is AudioStreamTrack -> if (native.addTrack(track.native)) audioTracks.add(track)
            is VideoStreamTrack -> if (native.addTrack(track.native)) videoTracks.add(track)
        }
    }

    /** Stops every track of the stream and lets go of them. */
    fun release() {
        (audioTracks + videoTracks).forEach { it.stop() }
        audioTracks.clear()
        videoTracks.clear()
        native.dispose()
    }

    fun removeTrack(track: MediaStreamTrack) {
        when (track) {
            is AudioStreamTrack -> if (native.removeTrack(track.native)) audioTracks.remove(track)
            is VideoStreamTrack -> if (native.removeTrack(track.native)) videoTracks.remove(track)
        }
    }
}
