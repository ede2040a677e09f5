package app.tracks

/** The engine's tracks and streams under the names the media manager uses. */
typealias MediaStreamHolder = io.evbenor.webrtc.MediaStream
typealias AudioTrackHolder = io.evbenor.webrtc.AudioStreamTrack
typealias VideoTrackHolder = io.evbenor.webrtc.VideoStreamTrack
typealias MediaTrack = io.evbenor.webrtc.MediaStreamTrack
