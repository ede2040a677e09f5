package app.sdp

import kotlinx.serialization.Serializable

/** An a=rtcp-fb trr-int line. */
@Serializable
class RtcpFeedbackTrrInt(val payload: Int, val value: Int)
