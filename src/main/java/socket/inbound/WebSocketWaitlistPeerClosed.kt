/*
 * Declares a serializable inbound socket payload carrying only a required id string; decoding
 * fails when id is absent.
 */
package socket.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import socket.SocketPayload

@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketWaitlistPeerClosed")
data class WebSocketWaitlistPeerClosed(
    val id: String,
) : SocketPayload()
