package socket

import kotlinx.serialization.Serializable

/** Base of every payload the room socket delivers; each inbound model extends it. */
@Serializable
abstract class SocketPayload
