/*
 * Turns one raw room-node socket text into a SocketMessage. The JSON's "type" string is matched to
 * a SocketEvent, and the "payload" is decoded with the serializer the table below registers for
 * that event. Room, peer and plugin messages skip the table and wrap the raw JSON. An event that
 * is known but missing from the table gives a message with a null payload rather than an error.
 */
package socket

import app.network.JsonProvider
import app.signaling.SocketEvent
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import socket.events.SocketMessage
import socket.inbound.*

/**
 * Reads the room-node socket's messages, {"type": "websocket/...", "payload": {...}}: the type
 * picks the event, and the event the model its payload is decoded into.
 */
class SocketIoMessageResponseParser(private val json: Json = JsonProvider.getDefault()) {

    // Several events share one model: peer muted and unmuted both decode to
    // WebSocketPeerMuteModel, and pause consumer decodes as a closed consumer. The room, peer and
    // plugin event entries are never read, because parseMessage handles those four types before it
    // looks here.
    private val payloads: Map<SocketEvent, KSerializer<out SocketPayload>> = mapOf(
        SocketEvent.WEB_SOCKET_ROOM_STATE to WebSocketRoomStateModel.serializer(),
        SocketEvent.WEB_SOCKET_PEER_JOINED to WebSocketMeetingPeerUser.serializer(),
        SocketEvent.WEB_SOCKET_PEER_LEFT to WebSocketPeerLeftModel.serializer(),
        SocketEvent.WEB_SOCKET_ACTIVE_SPEAKER to WebSocketActiveSpeakerModel.serializer(),
        SocketEvent.WEB_SOCKET_PEER_PINNED to WebSocketPeerPinnedModel.serializer(),
        SocketEvent.WEB_SOCKET_WAITLIST_PEER_ADDED to WebSocketWaitlistPeerAdded.serializer(),
        SocketEvent.WEB_SOCKET_WAITLIST_PEER_CLOSED to WebSocketWaitlistPeerClosed.serializer(),
        SocketEvent.WEB_SOCKET_SELECTED_PEERS to WebSocketSelectedPeersModel.serializer(),
        SocketEvent.WEB_SOCKET_NEW_CONSUMER to WebSocketConsumerModel.serializer(),
        SocketEvent.WEB_SOCKET_RESUME_CONSUMER to WebSocketConsumerResumedModel.serializer(),
        SocketEvent.WEB_SOCKET_CLOSE_CONSUMER to WebSocketConsumerClosedModel.serializer(),
        SocketEvent.WEB_SOCKET_PAUSE_CONSUMER to WebSocketConsumerClosedModel.serializer(),
        SocketEvent.WEB_SOCKET_CONNECT_TRANSPORT to WebSocketConnectTransportModel.serializer(),
        SocketEvent.WEB_SOCKET_PRODUCER_CLOSED to WebSocketProducerClosedModel.serializer(),
        SocketEvent.WEB_SOCKET_PEER_MUTED to WebSocketPeerMuteModel.serializer(),
        SocketEvent.WEB_SOCKET_PEER_UNMUTED to WebSocketPeerMuteModel.serializer(),
        SocketEvent.WEB_SOCKET_ON_CHAT_MESSAGES to WebSocketChatMessagesModel.serializer(),
        SocketEvent.WEB_SOCKET_ON_CHAT_MESSAGE to WebSocketChatMessage.serializer(),
        SocketEvent.WEB_SOCKET_ON_POLL to WebSocketPollModel.serializer(),
        SocketEvent.WEB_SOCKET_ON_POLLS to WebSocketPollsModel.serializer(),
        SocketEvent.WEB_SOCKET_GET_PAGE to PageResponse.serializer(),
        SocketEvent.WEB_SOCKET_PEER_ADDED_TO_STAGE to WebSocketWebinarStagePeer.serializer(),
        SocketEvent.WEB_SOCKET_PEER_REJECTED_TO_JOIN_STAGE to WebSocketWebinarStagePeer.serializer(),
        SocketEvent.WEB_SOCKET_PEER_REMOVED_FROM_STAGE to WebSocketWebinarStagePeer.serializer(),
        SocketEvent.WEB_SOCKET_REQUEST_TO_JOIN_STAGE_PEER_WITHDRAWN to WebSocketWebinarStagePeer.serializer(),
        SocketEvent.WEB_SOCKET_REQUEST_TO_JOIN_STAGE_PEER_ADDED to WebSocketWebinarRequestToJoinPeerAdded.serializer(),
        SocketEvent.WEB_SOCKET_PLUGIN_ENABLED to WebSocketPluginEnabled.serializer(),
        SocketEvent.WEB_SOCKET_PLUGIN_DISABLED to WebSocketPluginDisabled.serializer(),
        SocketEvent.WEB_SOCKET_PLUGIN_EVENT to WebSocketPluginEvent.serializer(),
        SocketEvent.WEB_SOCKET_PLUGIN_DATA to WebSocketPluginEvent.serializer(),
        SocketEvent.WEB_SOCKET_ROOM_MESSAGE to WebSocketRoomMessage.serializer(),
        SocketEvent.WEB_SOCKET_PEER_MESSAGE to WebSocketRoomMessage.serializer(),
    )

    /** @throws IllegalArgumentException for a type no event has. */
    fun parseMessage(message: String): SocketMessage {
        // jsonObject throws IllegalArgumentException when the text is valid JSON but not an
        // object; text that is not JSON makes parseToJsonElement throw.
        val root = json.parseToJsonElement(message).jsonObject
        // jsonPrimitive throws IllegalArgumentException if "type" is an object or array rather
        // than a plain value.
        val typeName = root["type"]?.jsonPrimitive?.content
        // values() is scanned on every message, and the first event whose value equals the type
        // string is taken.
        val type = SocketEvent.values().firstOrNull { it.value == typeName }
            ?: throw IllegalArgumentException("Unknown socket message type $typeName")
        // A JSON null payload is treated like an absent one, so both give a message with a null
        // payload instead of reaching the decoders.
        val body = root["payload"]?.takeIf { it !is JsonNull }
        // The branches are tried in order. Decoding failures in the table branch, such as a
        // required field missing from the payload, propagate to the caller instead of giving a
        // null payload.
        val payload = when {
            body == null -> null
            // Room and plugin messages keep the sender's JSON as it came.
            type == SocketEvent.WEB_SOCKET_ROOM_MESSAGE || type == SocketEvent.WEB_SOCKET_PEER_MESSAGE ->
                WebSocketRoomMessage(body)
            // body.jsonObject throws IllegalArgumentException when a plugin message's payload is
            // an array or plain value, while room and peer messages accept any JSON shape.
            type == SocketEvent.WEB_SOCKET_PLUGIN_EVENT || type == SocketEvent.WEB_SOCKET_PLUGIN_DATA ->
                WebSocketPluginEvent(body.jsonObject)
            else -> payloads[type]?.let { json.decodeFromJsonElement(it, body) }
        }
        return SocketMessage(type, payload)
    }

    fun parse(message: String): SocketMessage = parseMessage(message)
}
