/*
 * Declares a serializable inbound socket payload with two required strings, id and name; decoding
 * fails if either is missing.
 */
package socket.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import socket.SocketPayload

@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketWaitlistPeerAdded")
data class WebSocketWaitlistPeerAdded(
    val id: String,
    val name: String,
) : SocketPayload()
