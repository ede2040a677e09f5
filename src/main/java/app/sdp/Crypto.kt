package app.sdp

import kotlinx.serialization.Serializable

/** An a=crypto line. */
@Serializable
class Crypto(val id: Int, val suite: String, val config: String, val sessionConfig: String? = null)
