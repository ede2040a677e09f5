/*
 * Declares a serializable inbound socket payload with required id, name and requestToJoinType
 * strings; requestToJoinType is a plain String rather than an enum, so any text value decodes.
 */
package socket.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import socket.SocketPayload

@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketWebinarRequestToJoinPeerAdded")
data class WebSocketWebinarRequestToJoinPeerAdded(
    val id: String,
    val name: String,
    val requestToJoinType: String,
) : SocketPayload()
