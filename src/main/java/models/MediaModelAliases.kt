package models

/** The unified-plan handler's names for the media kind, logger and RTP types. */
typealias MediaKind = cp.RTCRtpMediaType
typealias Logger2 = logging.Logger2
typealias MediaSection = io.evbenor.media.utils.RtpParameters
typealias RtpCapabilities = io.evbenor.media.utils.RtpCapabilities

/** Reads a session description type ("offer", "answer", "pranswer", "rollback"). */
object SdpTypeParser {
    fun parse(value: String): webrtc.SdpType = when (value.lowercase()) {
        "offer" -> webrtc.SdpType.Offer
        "answer" -> webrtc.SdpType.Answer
        "pranswer" -> webrtc.SdpType.PrAnswer
        "rollback" -> webrtc.SdpType.Rollback
        else -> throw IllegalArgumentException("unknown SDP type $value")
    }
}

/** A plugin of the meeting (the room-node plugin controller's name for it). */
internal typealias Plugin = app.chat.DytePlugin
