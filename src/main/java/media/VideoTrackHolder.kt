package media

/** The video track a view renders: the engine's video track under the name the views use. */
typealias VideoTrackHolder = io.evbenor.webrtc.VideoStreamTrack
