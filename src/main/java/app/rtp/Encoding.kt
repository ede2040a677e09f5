package app.rtp

/** One RTP encoding of a sent track; ssrc is its main SSRC (null until known). */
class Encoding {
    var ssrc: Long? = null
}
