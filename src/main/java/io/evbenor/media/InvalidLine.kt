package io.evbenor.media

import kotlinx.serialization.Serializable

/** An SDP line that no grammar rule matched, kept as written. */
@Serializable
class InvalidLine(val value: String)
