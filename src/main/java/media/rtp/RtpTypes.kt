package media.rtp

/** The transport options a device hands on: the ICE servers and the ICE transport policy. */
typealias RtpHeaderExtension = io.evbenor.webrtc.IceServer
typealias RtpCodecOptions = webrtc.IceTransportPolicy
