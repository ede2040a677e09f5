package app.sdp

import kotlinx.serialization.Serializable

/** An a=ssrc line: an SSRC with one attribute (cname, msid, ...). */
@Serializable
class Ssrc(val id: Long, val attribute: String, val value: String)
