package app.sdp

import kotlinx.serialization.Serializable

/** An a=rtcp line: the RTCP port and address. */
@Serializable
class Rtcp(val port: Int, val netType: String? = null, val ipVer: Int? = null, val address: String? = null)
