/*
 * Receives spotlight messages and peer-join events from the media service's broadcast channel, and
 * sends the local user's spotlight over the session service. One listener takes every event id and
 * hands the raw bytes to a coroutine. There, handleEvent passes spotlight broadcasts to the shared
 * parser and answers a peer join with a targeted re-send. start must run first, since until then
 * no listener is registered.
 */
package app.spotlight

import app.meeting.HiveController
import app.meeting.MeetingServices
import app.evbenor.models.TabType
import app.room.wire.BroadcastMessage
import app.util2.JsonConverter
import app.network.JsonProvider
import socket.BroadcastListener
import socket.HiveEvents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import media.edge.PeerJoinBroadcastResponse

internal class HiveSpotlightController(
    controllerContainer: MeetingServices,
    scope: CoroutineScope,
) : SpotlightController(controllerContainer = controllerContainer, scope = scope) {

    /**
     * A single instance serves every registered event id, so handleEvent must tell the events
     * apart by their numeric type.
     */
    private val socketEventListener = HiveSocketListener(scope = scope, controller = this)

    private class HiveSocketListener(
        private val scope: CoroutineScope,
        private val controller: HiveSpotlightController,
    ) : BroadcastListener {
        override fun onEvent(type: Int, eventName: String, bytes: ByteArray?) {
            // onEvent is not suspending, so the work moves into the controller's scope, and events
            // with null bytes are dropped there.
            scope.launch {
                val payloadBytes = bytes ?: return@launch
                controller.handleEvent(type, payloadBytes)
            }
        }
    }

    private suspend fun handleEvent(type: Int, bytes: ByteArray) = when (type) {
        HiveEvents.BroadcastEvent.BROADCAST_MESSAGE.id,
        HiveEvents.BroadcastEvent.BROADCAST_TO_PEERS.id,
        -> handleSpotlightBroadcast(bytes)

        HiveEvents.PeerEvent.PEER_JOINED_BROADCAST.id -> handlePeerJoined(bytes)
        else -> Unit
    }

    /**
     * Undecodable bytes and messages whose type is not "spotlight" are dropped without a log. Only
     * a payload that fails to parse as a JSON object is logged, with the whole message attached.
     */
    private fun handleSpotlightBroadcast(bytes: ByteArray) {
        val message = try {
            BroadcastMessage.ADAPTER.decode(bytes)
        } catch (_: Exception) {
            return
        }
        if (message.type != "spotlight") return

        val assertion = try {
            with(JsonConverter) { JsonProvider.getDefault().decodeJsonElement(message.payload) }.jsonObject
        } catch (e: Exception) {
            logger.warn(
                "SpotlightController::invalid spotlight assertion received::${e.message}",
                mapOf("room_message" to message.toString()),
            )
            return
        }
        handleSpotlightAssertion(assertion)
    }

    // Re-sends the current spotlight to a newly joined peer when this user set it.
    private suspend fun handlePeerJoined(bytes: ByteArray) {
        if (!localPeer.isMicrophoneMuted()) return
        val response = try {
            PeerJoinBroadcastResponse.ADAPTER.decode(bytes)
        } catch (_: Exception) {
            return
        }
        val peerJoinedUser = response.participant ?: return
        val activeTab = getActiveTab().value ?: return
        // Skips the local peer's own join. Only the user recorded in the active tab answers, so
        // other viewers of the same spotlight stay quiet.
        val shouldRebroadcast = peerJoinedUser.peer_id != localPeer.peerId &&
            activeTab.userId == localPeer.userId
        if (shouldRebroadcast) {
            spotlightActiveTabToPeer(
                peerId = peerJoinedUser.peer_id,
                tabId = activeTab.id,
                tabType = activeTab.type,
            )
        }
    }

    private fun registerListeners(includePeerJoined: Boolean) {
        with(controllerContainer.mediaService) {
            addBroadcastListener(HiveEvents.BroadcastEvent.BROADCAST_MESSAGE.id, socketEventListener)
            addBroadcastListener(HiveEvents.BroadcastEvent.BROADCAST_TO_PEERS.id, socketEventListener)
            if (includePeerJoined) {
                addBroadcastListener(HiveEvents.PeerEvent.PEER_JOINED_BROADCAST.id, socketEventListener)
            }
        }
    }

    override fun start() {
        super.start()
        // The permission is read once here. If it is off at start, peer-join events are never
        // subscribed to, even if it is granted later.
        registerListeners(includePeerJoined = isSpotlightEnabled)
    }

    /**
     * For id "t1" with SCREENSHARE this sends {"userId": <local id>, "currentTab": {"id": "t1",
     * "type": "screenshare"}}, the shape handleSpotlightAssertion reads. If sessionService is not
     * a HiveController the cast throws, and spotlightActiveTab catches and logs that.
     */
    override suspend fun sendActiveTab(id: String, tabType: TabType) {
        val payload = buildJsonObject {
            put("userId", localPeer.userId)
            put("currentTab", toAssertion(id = id, tabType = tabType))
        }
        (controllerContainer.sessionService as HiveController).broadcastMessage(
            description = "spotlight",
            payload = payload,
        )
    }

    /**
     * Sends the same payload as sendActiveTab, but delivers it only to the listed peer.
     */
    override suspend fun sendActiveTabToPeer(peerId: String, tabId: String, tabType: TabType) {
        val payload = buildJsonObject {
            put("userId", localPeer.userId)
            put("currentTab", toAssertion(id = tabId, tabType = tabType))
        }
        (controllerContainer.sessionService as HiveController).broadcastToPeers(
            description = "spotlight",
            recipients = listOf(peerId),
            payload = payload,
        )
    }
}
