package app.sdp

import kotlinx.serialization.Serializable

/** An a=sctpmap line. */
@Serializable
class SctpMap(val sctpmapNumber: Int, val app: String, val maxMessageSize: Int)
