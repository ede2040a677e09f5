package rtc

import kotlinx.coroutines.flow.Flow

/** The hive producer's names for the engine's tracks, streams and stats. */
typealias MediaTrack = io.evbenor.webrtc.MediaStreamTrack
typealias PermissionController = io.webrtc.MediaStreamTrack
typealias ProducerStats = webrtc.RtcStatsReport
typealias Encoding = io.evbenor.webrtc.Encoding
typealias MediaStreamHolder = io.evbenor.webrtc.MediaStream
typealias MediaStream = io.evbenor.webrtc.MediaStream

/** Whether a track still carries media. */
sealed class TrackState {
    object Live : TrackState()
    object Ended : TrackState()
}

/** A track's state, and the moment it ends. */
object TrackStates {
    fun state(track: MediaTrack): TrackState = if (track.isStopped()) TrackState.Ended else TrackState.Live

    /** Emits when the track ends (at once for a track that has already ended). */
    fun stateFlow(track: MediaTrack): Flow<Unit> = track.ended
}

typealias MediaOptionsBuilder = streams.MediaOptionsBuilder
typealias MediaCaptureException = streams.MediaCaptureException
typealias MediaDeviceException = streams.MediaDeviceException
