package webrtc

/** The engine's tracks and streams under the names the media utilities use. */
typealias MediaStreamHolder = io.evbenor.webrtc.MediaStream
typealias AudioTrackHolder = io.evbenor.webrtc.AudioStreamTrack
typealias VideoTrackHolder = io.evbenor.webrtc.VideoStreamTrack

fun MediaStreamHolder.audioTracks(): List<AudioTrackHolder> = this.audioTracks()

fun MediaStreamHolder.videoTracks(): List<VideoTrackHolder> = this.videoTracks()

/** Whether a track still carries media, as the media utilities check it. */
sealed class TrackState {
    object Live : TrackState()
    object Ended : TrackState()
}

/** Live until the track is stopped. */
fun trackState(track: io.evbenor.webrtc.MediaStreamTrack): TrackState {
    return if (track.native.state() == io.webrtc.MediaStreamTrack.State.ENDED) TrackState.Ended else TrackState.Live
}
