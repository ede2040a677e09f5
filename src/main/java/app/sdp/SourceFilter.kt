package app.sdp

import kotlinx.serialization.Serializable

/** An a=source-filter line. */
@Serializable
class SourceFilter(val filterMode: String, val netType: String, val addressTypes: String, val destAddress: String, val srcList: String)
