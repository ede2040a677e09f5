package app.media

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/** An event of a hive transport or producer: a name and its data. */
class ProducerEvent(val name: String, val data: Any? = null) {
    override fun toString() = "ProducerEvent($name, $data)"
}

/** The connection state of a hive transport. */
enum class ConnectionState { New, Connecting, Connected, Failed, Disconnected, Closed }

typealias HiveConnectionState = ConnectionState

/** A message on a hive data channel: its type and parameters. */
@Serializable
class DCMessage(val type: String, val params: Map<String, JsonElement> = emptyMap())

/** What the server answers about one consumer: its ids, the track's ids, and its state. */
class ConsumerInfo(
    val consumerId: String,
    val trackId: String,
    val streamId: String,
    val screenShare: Boolean,
    val paused: Boolean,
    val kind: kp.PermissionController
)
