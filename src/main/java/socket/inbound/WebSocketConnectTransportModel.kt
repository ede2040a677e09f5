/*
 * Declares a serializable inbound socket payload with a required id string and a producing flag
 * that takes the value false when the input omits it.
 */
package socket.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import socket.SocketPayload

@Serializable
@SerialName("io.evbenor.core.socket.events.payloadmodel.inbound.WebSocketConnectTransportModel")
data class WebSocketConnectTransportModel(
    val id: String,
    val producing: Boolean = false,
) : SocketPayload()
