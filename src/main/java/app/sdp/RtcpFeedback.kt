package app.sdp

import kotlinx.serialization.Serializable

/** An a=rtcp-fb line: a feedback kind of one payload type. */
@Serializable
class RtcpFeedback(val payloadType: Int, val type: String, val subtype: String? = null)
