package app.sdp

import kotlinx.serialization.Serializable

/** An a=fingerprint line: hash function and value. */
@Serializable
class Fingerprint(val type: String, val hash: String)
