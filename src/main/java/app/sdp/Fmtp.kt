package app.sdp

import kotlinx.serialization.Serializable

/** An a=fmtp line: the format parameters of one payload type. */
@Serializable
class Fmtp(val payload: Int, val config: String)
