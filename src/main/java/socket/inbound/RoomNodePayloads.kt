package socket.inbound

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import socket.SocketPayload

/* The payloads of the room-node socket's messages, one model per event type (see SocketIoMessageResponseParser). */

@Serializable
data class WebSocketPeerMuteModel(val peerId: String) : SocketPayload()

@Serializable
data class WebSocketProducerClosedModel(val producerId: String) : SocketPayload()

@Serializable
data class WebSocketPeerLeftModel(val peerId: String) : SocketPayload() {
    val id: String get() = peerId
}

@Serializable
data class WebSocketPeerPinnedModel(val peerId: String? = null) : SocketPayload()

@Serializable
data class WebSocketActiveSpeakerModel(val peerId: String, val volume: Double? = null) : SocketPayload()

@Serializable
data class WebSocketSelectedPeersModel(
    val peerIds: List<String> = emptyList(),
    val compulsoryPeerIds: List<String>? = null,
) : SocketPayload()

/** A room or peer message: whatever JSON its sender put in. */
@Serializable
data class WebSocketRoomMessage(val payload: JsonElement) : SocketPayload()

@Serializable
data class WebSocketWebinarStagePeer(val id: String) : SocketPayload()

@Serializable
data class WebSocketConsumerResumedModel(val id: String, val peerId: String = "") : SocketPayload()

@Serializable
data class WebSocketConsumerModel(
    val id: String,
    val peerId: String,
    val producerId: String,
    val kind: String,
    val rtpParameters: ProduceRequest = ProduceRequest(),
    val appData: ConsumerAppData? = null,
    val type: String? = null,
    val producerPaused: Boolean = false,
) : SocketPayload()

@Serializable
data class ConsumerAppData(
    val screenShare: Boolean? = null,
    val supportsRemoteControl: Boolean? = null,
    val peerId: String? = null,
) {
    /** Whether the closed consumer was a screen share (its removal clears the share, not the camera). */
    val isRemoved: Boolean get() = screenShare == true
}

@Serializable
data class WebSocketChatMessage(
    val userId: String,
    val displayName: String,
    val type: Int,
    val text: String? = null,
    val link: String? = null,
    val name: String? = null,
    val size: Long? = null,
    val time: Long = 0,
) : SocketPayload()

@Serializable
data class WebSocketChatMessagesModel(val messages: List<WebSocketChatMessage>? = null) : SocketPayload()

@Serializable
data class WebSocketPluginEnabled(val pluginId: String, val initiatorUserId: String = "") : SocketPayload()

@Serializable
data class WebSocketPluginDisabled(val pluginId: String) : SocketPayload()

/** A plugin's data or event: [payload] holds the plugin's "id" and what it sent. */
@Serializable
data class WebSocketPluginEvent(val payload: JsonObject) : SocketPayload()

@Serializable
data class PollOptionData(val id: String, val text: String)

@Serializable
data class PollQuestionData(val id: String, val text: String, val options: List<PollOptionData> = emptyList())

@Serializable
data class PollData(
    val id: String,
    val question: String,
    val questions: List<PollQuestionData> = emptyList(),
    val anonymous: Boolean = false,
    val hideVotes: Boolean = false,
    val ownerId: String = "",
)

@Serializable
data class WebSocketPollModel(val poll: PollData) : SocketPayload()

@Serializable
data class WebSocketPollsModel(val polls: Map<String, PollData> = emptyMap()) : SocketPayload()

/** The room's state: the peers in it and the plugins that are on. */
@Serializable
data class WebSocketRoomStateModel(val data: RoomState) : SocketPayload() {
    val roomState: RoomState get() = data
}

@Serializable
data class RoomState(
    val peers: List<WebSocketMeetingPeerUser> = emptyList(),
    val participants: List<RoomStatePlugin> = emptyList(),
    val roomName: String? = null,
    val displayTitle: String? = null,
    val roomUUID: String? = null,
)

@Serializable
data class RoomStatePlugin(val pluginId: String, val userId: String? = null)

/** Payload of a message that carries none the engine reads. */
@Serializable
@SerialName("empty")
class EmptyPayload : SocketPayload()
