package socket

import app.signaling.RpcMethod
import app.signaling.SocketEvent as MessageEventType
import core.CoreException
import core.CoreResult
import core.Outcome
import core.SdkError
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import socket.events.SocketMessage

/**
 * The room-node signalling socket as the meeting's controllers use it: requests by [RpcMethod]
 * answered with the server's reply, and the server's messages by event type.
 */
interface RoomNodeSocket {
    fun addMessageEventListener(type: MessageEventType, listener: MessageListener)

    fun addListener(type: MessageEventType, listener: MessageListener) = addMessageEventListener(type, listener)

    fun addSocketListener(type: MessageEventType, listener: MessageListener) = addMessageEventListener(type, listener)

    /** Registers [handler] for the messages of [type]. */
    fun addMessageEventListener(type: MessageEventType, handler: suspend (SocketMessage) -> Unit) =
        addMessageEventListener(type, object : MessageListener {
            override suspend fun onMessageEvent(socketEvent: SocketMessage) = handler(socketEvent)
        })

    fun subscribe(type: MessageEventType, handler: suspend (SocketMessage) -> Unit) = addMessageEventListener(type, handler)

    fun addConnectionListener(listener: ConnectionListener)

    fun removeListener(type: MessageEventType, listener: MessageListener)

    /** Sends a request and returns the server's raw reply. */
    suspend fun sendMessage(type: RpcMethod, payload: JsonElement?): String

    suspend fun sendRequest(type: RpcMethod, payload: JsonElement?): String = sendMessage(type, payload)

    /** Sends a request and returns the payload of the parsed reply. */
    suspend fun <T> sendMessageParsed(method: RpcMethod, payload: JsonElement?): T

    /** Sends a request and returns the payload of the parsed reply. */
    suspend fun requestRpc(method: RpcMethod, payload: JsonElement?): SocketPayload? = sendMessageParsed(method, payload)

    /** Sends a request; the reply is not read. */
    suspend fun sendRpc(method: RpcMethod, payload: JsonElement?) {
        sendMessage(method, payload)
    }

    suspend fun sendPacket(method: RpcMethod?, payload: JsonElement?): CoreResult<String, CoreException>

    /** Sends a request; the reply, or why there was none. */
    suspend fun request(method: RpcMethod, payload: JsonElement?): Outcome<String, SdkError> =
        when (val result = sendPacket(method, payload)) {
            is CoreResult.Success -> Outcome.Success(result.value)
            is CoreResult.Failure -> Outcome.Failure(result.error)
        }

    suspend fun sendMessageAsync(method: RpcMethod?, payload: JsonElement?)

    /** Sends a packet already built ({"type", "payload"}) and returns the raw reply. */
    suspend fun sendMessageSyncGeneric(packet: JsonObject?): String

    suspend fun send(packet: JsonObject?): String = sendMessageSyncGeneric(packet)

    suspend fun send(method: RpcMethod, payload: JsonElement?): String = sendMessage(method, payload)

    suspend fun sendWithPayload(method: RpcMethod, payload: JsonElement?): String = sendMessage(method, payload)

    suspend fun connect()

    fun disconnect()

    fun connectToPeer(peerId: String)
}
