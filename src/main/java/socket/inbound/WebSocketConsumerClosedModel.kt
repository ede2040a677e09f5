/*
 * Declares a serializable inbound socket payload holding one required id string; because it has no
 * default, decoding input that lacks id fails.
 */
package socket.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import socket.SocketPayload

@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketConsumerClosedModel")
data class WebSocketConsumerClosedModel(
    val id: String,
) : SocketPayload()
