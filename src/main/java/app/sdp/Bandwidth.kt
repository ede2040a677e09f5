/*
 * Holds a bandwidth entry, a type string and integer limit, serialized under a fixed serial name,
 * with JsonNames adding decoding aliases.
 */
package app.sdp

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("io.evbenor.media.handlers.sdp.Bandwidth")
class Bandwidth(
    @JsonNames("type") val type: String,
    @JsonNames("limit") val limit: Int
)
