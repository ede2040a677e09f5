/*
 * Gives the transport's WebRTC type names to the engine's own classes; each alias is the same
 * type, so values pass between the two without conversion.
 */
package kp

/** The engine's WebRTC types under the names the transport uses. */
typealias Encoding = io.evbenor.webrtc.Encoding
/**
 * Same class as Encoding, so a list built under either name fits both.
 */
typealias RtpEncodingParameters = io.evbenor.webrtc.Encoding
typealias IceServer = io.evbenor.webrtc.IceServer
typealias IceConfig = webrtc.IceTransportPolicy
typealias MediaStream = io.evbenor.webrtc.MediaStream
typealias MediaStreamTrack = io.evbenor.webrtc.MediaStreamTrack
typealias RtcStatsReport = webrtc.RtcStatsReport
typealias PermissionController = webrtc.TrackKind
typealias SdpType = webrtc.SdpType
typealias SessionDescription = webrtc.Sdp
typealias DataChannel = webrtc.DataChannel
typealias g1_2 = io.evbenor.webrtc.VideoStreamTrack
