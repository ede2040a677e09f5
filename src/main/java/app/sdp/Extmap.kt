package app.sdp

import kotlinx.serialization.Serializable

/** An a=extmap line: a header extension id and its URI. */
@Serializable
class Extmap(val value: Int, val uri: String, val direction: String? = null, val config: String? = null)
