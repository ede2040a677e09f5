package app.sdp

import kotlinx.serialization.Serializable

/** A c= line: IP version and address. */
@Serializable
class Connection(val version: Int, val ip: String)
