package io.evbenor.webrtc

/** One RTP encoding of a sent track (a simulcast layer): its rid, SSRC, scaling, frame rate and bitrate limits. */
class Encoding {
    var rid: String? = null
    var ssrc: Long? = null
    var active: Boolean = true
    var scaleResolutionDownBy: Double? = null
    var maxFramerate: Int? = null
    var minBitrateBps: Int? = null
    var maxBitrateBps: Int? = null
    var numTemporalLayers: Int? = null

    override fun toString(): String =
        "Encoding(rid=$rid, ssrc=$ssrc, active=$active, scaleResolutionDownBy=$scaleResolutionDownBy, " +
            "maxFramerate=$maxFramerate, minBitrateBps=$minBitrateBps, maxBitrateBps=$maxBitrateBps, " +
            "numTemporalLayers=$numTemporalLayers)"
}

/** A STUN/TURN server for a transport. */
class IceServer(val urls: List<String>, val username: String = "", val credential: String = "")
