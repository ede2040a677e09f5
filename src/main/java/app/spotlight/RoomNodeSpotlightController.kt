/*
 * Carries spotlight over the peer service's socket messages. Incoming room and peer messages
 * tagged as spotlight go to the shared parser, and a peer join triggers a re-send to the newcomer.
 * Outgoing payloads carry the same "roomMessageType" tag that the incoming filter checks, beside
 * the userId and currentTab fields. start must run before any events are heard.
 */
package app.spotlight

import app.meeting.MeetingServices
import app.evbenor.models.TabType
import app.signaling.RpcMethod
import app.signaling.SocketEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import socket.events.SocketMessage
import socket.inbound.WebSocketMeetingPeerUser
import socket.inbound.WebSocketRoomMessage
import socket.MessageListener

internal class RoomNodeSpotlightController(
    controllerContainer: MeetingServices,
    scope: CoroutineScope,
) : SpotlightController(controllerContainer = controllerContainer, scope = scope) {

    /**
     * One listener serves all three socket event types, and handleEvent branches on the event's
     * type.
     */
    private val socketEventListener = RoomNodeSocketListener(scope = scope, controller = this)

    private class RoomNodeSocketListener(
        private val scope: CoroutineScope,
        private val controller: RoomNodeSpotlightController,
    ) : MessageListener {
        override suspend fun onMessageEvent(socketEvent: SocketMessage) {
            // Launching means the listener returns before the message is handled, and handling
            // runs in the controller's scope.
            scope.launch {
                controller.handleEvent(socketEvent)
            }
        }
    }

    private suspend fun handleEvent(socketEvent: SocketMessage) = when (socketEvent.type) {
        SocketEvent.WEB_SOCKET_ROOM_MESSAGE,
        SocketEvent.WEB_SOCKET_PEER_MESSAGE,
        -> handleRoomMessage(socketEvent.payload as WebSocketRoomMessage)

        SocketEvent.WEB_SOCKET_PEER_JOINED -> {
            handlePeerJoined(socketEvent.payload as WebSocketMeetingPeerUser)
        }

        else -> Unit
    }

    /**
     * The whole payload object becomes the assertion, so the tag, userId and currentTab sit at one
     * level. A payload that is not a JSON object, or a tag that is missing or not "spotlight",
     * ends the call with nothing logged.
     */
    private fun handleRoomMessage(roomMessagePayload: WebSocketRoomMessage) {
        val assertion = try {
            val message = roomMessagePayload.payload.jsonObject
            // A return inside the try leaves the whole function, not just the try expression.
            val roomMessageType = message["roomMessageType"]?.jsonPrimitive?.content ?: return
            if (roomMessageType != "spotlight") return
            message
        } catch (_: Exception) {
            return
        }
        handleSpotlightAssertion(assertion)
    }

    // Re-sends the current spotlight to a newly joined peer when this user set it.
    private suspend fun handlePeerJoined(peerJoined: WebSocketMeetingPeerUser) {
        if (!localPeer.isMicrophoneMuted()) return
        val activeTab = getActiveTab().value ?: return
        // Follows the same rule as the other transport: ignore the local peer's own join, and
        // answer only if this user set the active tab.
        val shouldRebroadcast = peerJoined.peerId != localPeer.peerId &&
            activeTab.userId == localPeer.userId
        if (shouldRebroadcast) {
            spotlightActiveTabToPeer(
                peerId = peerJoined.peerId,
                tabId = activeTab.id,
                tabType = activeTab.type,
            )
        }
    }

    private fun registerListeners(includePeerJoined: Boolean) {
        with(controllerContainer.peerService) {
            addSocketListener(SocketEvent.WEB_SOCKET_ROOM_MESSAGE, socketEventListener)
            addSocketListener(SocketEvent.WEB_SOCKET_PEER_MESSAGE, socketEventListener)
            if (includePeerJoined) {
                addSocketListener(SocketEvent.WEB_SOCKET_PEER_JOINED, socketEventListener)
            }
        }
    }

    override fun start() {
        super.start()
        // This is evaluated once, so granting the permission later does not add the peer-join
        // listener.
        registerListeners(includePeerJoined = isSpotlightEnabled)
    }

    /**
     * Sent as a room message to everyone. For id "t1" and PLUGIN, the currentTab field is {"id":
     * "t1", "type": "plugin"}.
     */
    override suspend fun sendActiveTab(id: String, tabType: TabType) {
        val payload = buildJsonObject {
            put("roomMessageType", "spotlight")
            put("userId", localPeer.userId)
            put("currentTab", toAssertion(id = id, tabType = tabType))
        }
        controllerContainer.peerService.sendMessage(
            type = RpcMethod.ROOM_MESSAGE,
            payload = payload,
        )
    }

    override suspend fun sendActiveTabToPeer(peerId: String, tabId: String, tabType: TabType) {
        val payload = buildJsonObject {
            put("roomMessageType", "spotlight")
            put("userId", localPeer.userId)
            put("currentTab", toAssertion(id = tabId, tabType = tabType))
            // Unlike the room-wide send, the target peer is named inside the payload itself.
            put("peerId", peerId)
        }
        controllerContainer.peerService.sendMessage(
            type = RpcMethod.PEER_MESSAGE,
            payload = payload,
        )
    }
}
