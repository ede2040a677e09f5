package app.rtp

/** One RTP encoding of a sent track; ssrc is its main SSRC (null until known). The engine's encoding under this name. */
typealias Encoding = io.evbenor.webrtc.Encoding
