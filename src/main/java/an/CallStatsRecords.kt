package an

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/** Who joined the call, as the call-join event reports the peer. */
@Serializable
data class PeerMetaData(
    val peerId: String = "",
    val userId: String? = null,
    val displayName: String? = null,
    val roomName: String? = null,
    val participantRole: String? = null,
)

/** A transport's stats (producing or consuming), its figures by name. */
@Serializable
data class ProducerEvent(val transportId: String = "", val values: Map<String, JsonElement> = emptyMap())
