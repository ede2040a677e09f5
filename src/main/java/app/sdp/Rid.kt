package app.sdp

import kotlinx.serialization.Serializable

/** An a=rid line. */
@Serializable
class Rid(val id: String, val direction: String, val params: String? = null)
