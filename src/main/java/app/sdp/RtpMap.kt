package app.sdp

import kotlinx.serialization.Serializable

/** An a=rtpmap line: payload type, codec name, clock rate and channels. */
@Serializable
class RtpMap(val payloadType: Int, val encodingName: String, val clockRate: Int? = null, val encodingParameters: String? = null)
