/*
 * Connects the waiting room to a room-node socket. Incoming socket events about waitlisted peers,
 * and about this participant's own admission, become calls on the base WaitlistController. Admit
 * and reject decisions go back out as RPC messages. Listeners are registered once in the init
 * block, so they are active from construction onward. Live peer events are handed to the shared
 * coroutine scope, while the joined-room snapshot is replayed synchronously through the same
 * onWaitlistPeerAdded path.
 */
package waitingroom.roomnode

import app.chat.WaitlistedParticipant
import app.events.EventEmitter
import app.events.RoomEventListener
import app.meeting.ParticipantController
import app.signaling.RpcMethod
import app.signaling.SocketEvent
import host.RoomNodeController
import joinroom.WebSocketJoinRoomModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import message.InboundMessage
import app.evbenor.models.MeetingPermissionInfo
import app.evbenor.models.SelfParticipant
import socket.inbound.PeerJoinedPayload
import socket.inbound.WebSocketWaitlistPeerAdded
import socket.inbound.WebSocketWaitlistPeerClosed
import dyte.core.DyteResult as Outcome
import socket.MessageListener
import socket.RoomNodeSocketService
import waitingroom.WaitlistController

/**
 * Only the socket is kept as a property, since sending RPCs needs it later; every other dependency
 * goes straight to the base class.
 */
internal class RoomNodeWaitlistController(
    private val roomNodeSocket: RoomNodeSocketService,
    internalEventsEmitter: EventEmitter<RoomEventListener>,
    selfParticipant: SelfParticipant,
    scope: CoroutineScope,
    participantController: ParticipantController,
    hostController: RoomNodeController
) : WaitlistController(
    internalEventsEmitter = internalEventsEmitter,
    selfParticipant = selfParticipant,
    scope = scope,
    participantController = participantController,
    hostController = hostController,
) {
    init {
        roomNodeSocket.addMessageEventListener(SocketEvent.WEB_SOCKET_PEER_JOINED, object : MessageListener {
            override suspend fun onMessageEvent(socketEvent: InboundMessage) {
                // The cast assumes the socket layer routes only PeerJoinedPayload to this event;
                // any other payload type throws ClassCastException inside the listener.
                val peerJoinedEventMetadata = socketEvent.payload as PeerJoinedPayload
                // Launching instead of calling directly lets the listener return without waiting
                // for the base controller's handling.
                this@RoomNodeWaitlistController.scope.launch {
                    onPeerJoinedInternal(peerJoinedEventMetadata.id)
                }
            }
        })

        roomNodeSocket.addMessageEventListener(SocketEvent.WEB_SOCKET_WAITLIST_PEER_ADDED, object : MessageListener {
            override suspend fun onMessageEvent(socketEvent: InboundMessage) {
                val fWebSocketWaitlistPeerAdded = socketEvent.payload as WebSocketWaitlistPeerAdded

                this@RoomNodeWaitlistController.scope.launch {
                    // The socket payload carries only an id and a name, so userId is always null
                    // for peers that arrive over this transport.
                    onWaitlistPeerAdded(
                        peerId = fWebSocketWaitlistPeerAdded.id,
                        userId = null,
                        name = fWebSocketWaitlistPeerAdded.name
                    )
                }
            }
        })

        roomNodeSocket.addMessageEventListener(SocketEvent.WEB_SOCKET_WAITLIST_PEER_CLOSED, object : MessageListener {
            override suspend fun onMessageEvent(socketEvent: InboundMessage) {
                (socketEvent.payload as WebSocketWaitlistPeerClosed).let {
                    this@RoomNodeWaitlistController.scope.launch {
                        // A closed peer is identified by id alone, which is all the payload
                        // supplies.
                        onWaitlistPeerClosed(it.id)
                    }
                }
            }
        })

        roomNodeSocket.addMessageEventListener(SocketEvent.WEB_SOCKET_WAITLIST_REJECTED, object : MessageListener {
            override suspend fun onMessageEvent(socketEvent: InboundMessage) {
                // These two events concern this participant's own request, so they update
                // selfParticipant's state directly and run inline instead of going through the
                // waitlist handlers in the scope.
                selfParticipant.setState(MeetingPermissionInfo.REJECTED)
                internalEventsEmitter.emitEvent { it.onMuted() }

            }
        })

        roomNodeSocket.addMessageEventListener(SocketEvent.WEB_SOCKET_WAITLIST_ACCEPTED, object : MessageListener {
            override suspend fun onMessageEvent(socketEvent: InboundMessage) {
                selfParticipant.setState(MeetingPermissionInfo.ACCEPTED)
                internalEventsEmitter.emitEvent { it.onError() }
                internalEventsEmitter.emitEvent { it.onDisconnected() }
            }
        })

    }

    override fun onRoomJoined(webSocketJoinRoomModel: WebSocketJoinRoomModel) {
        super.onRoomJoined(webSocketJoinRoomModel)
        // Only participants allowed to admit others get the peers already waiting
        if(selfParticipant.permissions.canAcceptWaitingRequests){
            // runBlocking on the scope's context blocks the calling thread until every peer in the
            // snapshot has passed through onWaitlistPeerAdded, so the list is filled before
            // onRoomJoined returns.
            runBlocking(scope.coroutineContext) {
                webSocketJoinRoomModel.waitlistedPeers.forEach {
                    onWaitlistPeerAdded(
                        peerId = it.id,
                        userId = null,
                        name = it.name
                    )
                }
            }
        }
    }

    override suspend fun rejectWaitlistedRequestInternal(participant: WaitlistedParticipant): Outcome<Unit, Exception> {
        return try {
            // The RPC body is a JSON object with a single "id" key holding the participant's id,
            // for example {"id":"p1"}.
            val payload: MutableMap<String, JsonElement> = HashMap()
            payload.put("id", JsonPrimitive(participant.id))
            roomNodeSocket.sendMessage(RpcMethod.REJECT_WAITLIST_REQUEST, JsonObject(payload))
            // The result looks at no reply; Success means only that sendMessage returned without
            // throwing.
            return Outcome.Success(Unit)
        } catch (e: Exception) {
            return Outcome.Failure(e)
        }
    }

    /**
     * Accepts participants one at a time, logging each failure and carrying on, so one bad send
     * does not stop the rest.
     */
    override suspend fun acceptAllWaitingRequestsInternal(participants: List<WaitlistedParticipant>): Outcome<List<WaitlistedParticipant>, Exception> {
        val successfullyAdmittedParticipants = mutableListOf<WaitlistedParticipant>()

        for (participant in participants) {
            val result = acceptWaitlistedRequestInternal(participant)
            if (result is Outcome.Failure) {
                logger.error("WaitlistController::acceptAllWaitingRequests::failed to accept ${participant.id}", result.value)
            } else {
                successfullyAdmittedParticipants.add(participant)
            }
        }

        // Partial success counts as success. With A, B and C where only B's send throws, the
        // result is Success([A, C]). An empty input list, or a failure for everyone, yields
        // Failure.
        return if (successfullyAdmittedParticipants.isNotEmpty()) {
            Outcome.Success(successfullyAdmittedParticipants)
        } else {
            Outcome.Failure(Exception("Failed to accept all waiting requests"))
        }
    }
    /**
     * This uses the same single-id body as reject, under ACCEPT_WAITLIST_REQUEST. Because thrown
     * exceptions become a Failure here, the accept-all loop can keep going past one bad
     * participant.
     */
    override suspend fun acceptWaitlistedRequestInternal(participant: WaitlistedParticipant): Outcome<Unit, Exception> {
        return try {
            val payload: MutableMap<String, JsonElement> = HashMap()
            payload.put("id", JsonPrimitive(participant.id))

            roomNodeSocket.sendMessage(RpcMethod.ACCEPT_WAITLIST_REQUEST, JsonObject(payload))
            return Outcome.Success(Unit)
        } catch (e: Exception) {
            return Outcome.Failure(e)
        }
    }
}
