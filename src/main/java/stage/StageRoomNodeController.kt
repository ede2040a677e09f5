/*
 * Tracks stage (presentation) status for the local participant and for remote participants over a
 * room-node socket. Listeners set up in registerSocketListeners look up the affected participant,
 * or use self, and update its stageStatus. They keep mutableParticipants as the list of pending
 * stage requesters, then notify this controller's listeners, selfController's listeners or
 * participantController. The outgoing methods send RPCs through socketController, and the
 * host-side ones (grant, deny, kick) only send when permissions allow accepting stage requests.
 * onRoomJoined rebuilds the pending list from the room snapshot, and the socket listeners then
 * keep it current.
 */
package stage

import app.meeting.ParticipantController
import app.meeting.SelfController
import app.meeting.StageStatus
import app.evbenor.models.Participant
import app.evbenor.models.ScreenShareAccess
import app.evbenor.models.SelfParticipant
import app.signaling.RpcMethod
import app.signaling.SocketEvent
import app.stream.MeetingChatMessage
import kotlinx.coroutines.CoroutineScope as o0_2
import host.RoomNodeController
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import observability.Logger
import room.WebSocketJoinRoomModel
import socket.MessageListener
import socket.RoomNodeSocket
import socket.events.MeetingChatEvent
import socket.inbound.PeerJoinedPayload
import socket.inbound.WebSocketPeerLeftModel
import socket.inbound.WebSocketWebinarRequestToJoinPeerAdded
import socket.inbound.WebSocketWebinarStagePeer

/**
 * Stage (webinar) controller that works over the room-node socket.
 * It provides methods for joining, leaving, granting access, denying access, requesting access, and cancelling access requests from participants on the webinar stage.
 */
internal class StageRoomNodeController(
    private val self: SelfParticipant,
    private val participantController: ParticipantController,
    private val hostController: RoomNodeController,
    private val selfController: SelfController,
    private val permissions: MeetingChatMessage,
    private val socketController: RoomNodeSocket,
    scope: o0_2,
) : BaseRoomNodeController(self, scope) {

    /**
     * Pending stage requesters known to this controller. Entries are added by request-added,
     * peer-joined and onRoomJoined, and removed by withdrawn, rejected, added-to-stage and
     * peer-left events.
     */
    private val mutableParticipants = mutableListOf<Participant>()
    /**
     * Returns the backing mutable list itself, not a snapshot, so a caller holding it sees every
     * later add and remove.
     */
    override val participants: List<Participant>
        get() = mutableParticipants

    /**
     * Single gate for grantAccess, grantAccessAll, denyAccess and kick; when false those methods
     * only log an error.
     */
    private val isEligibleForModeratedPresentation: Boolean
        get() = permissions.host.canAcceptStageRequests

    override fun registerSocketListeners() {
        Logger.info("NovaStage::using room-node stage")

        // Handles another peer asking to join the stage. The participant must already be known to
        // participantController, otherwise the event is dropped.
        socketController.addListener(SocketEvent.WEB_SOCKET_REQUEST_TO_JOIN_STAGE_PEER_ADDED, object : MessageListener {
            override suspend fun onMessage(event: MeetingChatEvent) {

                Logger.info("NovaStage::onMessageEvent::join stage request peer added")
                // The payload cast throws if the event carries a different payload type, so each
                // listener relies on the socket pairing events with the matching payload class.
                val participant = participantController.participants.find {
                    it.id == (event.payload as WebSocketWebinarRequestToJoinPeerAdded).id
                } ?: return

                // Skips a participant already in the list, for example one seeded by onRoomJoined,
                // so a repeated event neither duplicates the entry nor re-fires the request and
                // refresh events.
                if (!mutableParticipants.contains(participant)) {
                    participant.stageStatus = StageStatus.REQUESTED_TO_JOIN_STAGE
                    mutableParticipants.add(participant)
                    dispatchEvent {
                        it.onPeerRequestAdded(participant)
                    }
                    dispatchEvent {
                        it.onParticipantsRefreshed(mutableParticipants)
                    }
                    participantController.notifyListeners()
                }

            }
        })

        // A peer withdrew its request. Removal is by equality and is not checked, so the withdrawn
        // and refresh events fire even if the peer was never in the list.
        socketController.addListener(SocketEvent.WEB_SOCKET_REQUEST_TO_JOIN_STAGE_PEER_WITHDRAWN, object : MessageListener {
            override suspend fun onMessage(event: MeetingChatEvent) {
                Logger.info("NovaStage::onMessageEvent::join stage request withdrawn")
                val participant = participantController.participants.find {
                    it.id == (event.payload as WebSocketWebinarStagePeer).id
                } ?: return
                participant.stageStatus = StageStatus.OFF_STAGE
                mutableParticipants.remove(participant)
                dispatchEvent {
                    it.onPeerWithdrawn(participant)
                }
                dispatchEvent {
                    it.onParticipantsRefreshed(mutableParticipants)
                }
                participantController.notifyListeners()
            }
        })

        // Another peer is now presenting. The pending list is not touched here, so only
        // onPeerUpdated fires and no refresh event is sent.
        socketController.addListener(SocketEvent.WEB_SOCKET_PEER_STARTED_PRESENTING, object : MessageListener {
            override suspend fun onMessage(event: MeetingChatEvent) {
                Logger.info("NovaStage::onMessageEvent::peer started presenting")
                val participant = participantController.participants.find {
                    it.id == (event.payload as WebSocketWebinarStagePeer).id
                } ?: return
                participant.stageStatus = StageStatus.ON_STAGE
                dispatchEvent {
                    it.onPeerUpdated(participant)
                }
                participantController.notifyListeners()
            }
        })

        // Another peer stopped presenting. The pin is cleared before the status change, so
        // listeners never see an off-stage peer still pinned.
        socketController.addListener(SocketEvent.WEB_SOCKET_PEER_STOPPED_PRESENTING, object : MessageListener {
            override suspend fun onMessage(event: MeetingChatEvent) {
                Logger.info("NovaStage::onMessageEvent::peer stopped presenting")
                val participant = participantController.participants.find {
                    it.id == (event.payload as WebSocketWebinarStagePeer).id
                } ?: return
                // Remove participant from pinned slot
                if (participantController.pinnedParticipant?.id == participant.id) {
                    participantController.onPinPeer(null)
                }
                participant.stageStatus = StageStatus.OFF_STAGE
                dispatchEvent {
                    it.onPeerStoppedPresenting(participant)
                }
                participantController.notifyListeners()
            }
        })

        // The host rejected another peer's request. Removal matches on id rather than object
        // equality.
        socketController.addListener(SocketEvent.WEB_SOCKET_PEER_REJECTED_TO_JOIN_STAGE, object : MessageListener {
            override suspend fun onMessage(event: MeetingChatEvent) {
                Logger.info("NovaStage::onMessageEvent::peer rejected to join stage")
                val participant = participantController.participants.find {
                    it.id == (event.payload as WebSocketWebinarStagePeer).id
                } ?: return
                participant.stageStatus = StageStatus.OFF_STAGE
                val removal = mutableParticipants.removeAll { it.id == participant.id }
                dispatchEvent {
                    it.onPeerRejected(participant)
                }
                // onPeerRejected always fires, but the list refresh fires only when an entry was
                // actually removed.
                if (removal) {
                    dispatchEvent {
                        it.onParticipantsRefreshed(mutableParticipants)
                    }
                }
                participantController.notifyListeners()
            }
        })

        // Another peer was removed from the stage. It gets the same unpinning as
        // stopped-presenting, but the event fired is onPeerRemoved.
        socketController.addListener(SocketEvent.WEB_SOCKET_PEER_REMOVED_FROM_STAGE, object : MessageListener {
            override suspend fun onMessage(event: MeetingChatEvent) {
                Logger.info("NovaStage::onMessageEvent::peer removed from stage")
                val participant = participantController.participants.find {
                    it.id == (event.payload as WebSocketWebinarStagePeer).id
                } ?: return
                participant.stageStatus = StageStatus.OFF_STAGE

                // Remove participant from pinned slot
                if (participantController.pinnedParticipant?.id == participant.id) {
                    participantController.onPinPeer(null)
                }
                dispatchEvent {
                    it.onPeerRemoved(participant)
                }
                participantController.notifyListeners()
            }
        })

        // Another peer was accepted. Its status becomes ACCEPTED_TO_JOIN_STAGE, not ON_STAGE, and
        // it only reaches ON_STAGE when the peer-started-presenting event for it arrives.
        socketController.addListener(SocketEvent.WEB_SOCKET_PEER_ADDED_TO_STAGE, object : MessageListener {
            override suspend fun onMessage(event: MeetingChatEvent) {
                Logger.info("NovaStage::onMessageEvent::peer added to stage")
                val participant = participantController.participants.find {
                    it.id == (event.payload as WebSocketWebinarStagePeer).id
                } ?: return

                participant.stageStatus = StageStatus.ACCEPTED_TO_JOIN_STAGE

                // Drops the peer from the pending list by id; the refresh at 178 fires only if
                // something was removed.
                val removal = mutableParticipants.removeAll { it.id == participant.id }
                dispatchEvent {
                    it.onPeerUpdated(participant)
                }
                if (removal) {
                    dispatchEvent {
                        it.onParticipantsRefreshed(mutableParticipants)
                    }
                }
                participantController.notifyListeners()
            }
        })

        // The local participant's own request was rejected. Both this controller's listeners and
        // selfController's listeners get the new status.
        socketController.addListener(SocketEvent.WEB_SOCKET_REQUEST_TO_JOIN_STAGE_REJECTED, object : MessageListener {
            override suspend fun onMessage(event: MeetingChatEvent) {
                Logger.info("NovaStage::onMessageEvent::peer join request rejected")
                self.stageStatus = StageStatus.REJECTED_TO_JOIN_STAGE
                dispatchEvent {
                    it.onStageStatusChanged(self.stageStatus)
                }
                selfController.dispatchEvent {
                    it.onStageStatusChanged(self.stageStatus)
                }
            }
        })

        // Unlike the other peer handlers, this searches the pending list, not
        // participantController. A peer that left without a pending request is ignored, and the
        // removed instance is what listeners receive.
        socketController.addListener(SocketEvent.WEB_SOCKET_PEER_LEFT, object : MessageListener {
            override suspend fun onMessage(event: MeetingChatEvent) {
                Logger.debug("NovaStage::onMessageEvent::peer left")
                val payload = event.payload as WebSocketPeerLeftModel
                val peerIndex = mutableParticipants.indexOfFirst { it.id == payload.id }
                if (peerIndex == -1) return
                val peer = mutableParticipants.removeAt(peerIndex)
                dispatchEvent {
                    it.onPeerLeft(peer)
                }
                dispatchEvent {
                    it.onParticipantsRefreshed(mutableParticipants)
                }
            }
        })

        // The local participant was accepted. The status events go out before onSelfAccepted, so a
        // listener that calls join from onSelfAccepted already sees ACCEPTED_TO_JOIN_STAGE and
        // passes join's check.
        socketController.addListener(SocketEvent.WEB_SOCKET_REQUEST_TO_JOIN_STAGE_ACCEPTED, object : MessageListener {
            override suspend fun onMessage(event: MeetingChatEvent) {
                Logger.info("NovaStage::onMessageEvent::request accepted for self")
                self.stageStatus = StageStatus.ACCEPTED_TO_JOIN_STAGE
                dispatchEvent {
                    it.onStageStatusChanged(self.stageStatus)
                }
                selfController.dispatchEvent {
                    it.onStageStatusChanged(self.stageStatus)
                }
                dispatchEvent {
                    it.onSelfAccepted()
                }
            }
        })

        // The local participant is now presenting, confirming a START_PRESENTING sent by join.
        socketController.addListener(SocketEvent.WEB_SOCKET_STARTED_PRESENTING, object : MessageListener {
            override suspend fun onMessage(event: MeetingChatEvent) {
                Logger.info("NovaStage::onMessageEvent::self started presenting")
                self.stageStatus = StageStatus.ON_STAGE
                dispatchEvent {
                    it.onStageStatusChanged(self.stageStatus)
                }
                selfController.dispatchEvent {
                    it.onStageStatusChanged(self.stageStatus)
                }
            }
        })

        // The local participant was removed by someone else. Video and audio are disabled before
        // any listener is told, then onStageLeft fires as in leave.
        socketController.addListener(SocketEvent.WEB_SOCKET_REMOVED_FROM_STAGE, object : MessageListener {
            override suspend fun onMessage(event: MeetingChatEvent) {
                Logger.info("NovaStage::onMessageEvent::self removed from stage")
                self.stageStatus = StageStatus.OFF_STAGE
                self.disableVideo()
                self.disableAudio()
                dispatchEvent {
                    it.onStageStatusChanged(self.stageStatus)
                }
                selfController.dispatchEvent {
                    it.onStageStatusChanged(self.stageStatus)
                }
                dispatchEvent {
                    it.onStageLeft()
                }
            }
        })

        // Only peers that join while requesting the stage are tracked here.
        socketController.addListener(SocketEvent.WEB_SOCKET_PEER_JOINED, object : MessageListener {
            // Builds a fresh Participant from the payload instead of looking one up. It is kept
            // only when it arrives already in REQUESTED_TO_JOIN_STAGE, and there is no duplicate
            // check here, unlike the request-added handler.
            override suspend fun onMessage(event: MeetingChatEvent) {
                Logger.debug("NovaStage::onMessageEvent::peer joined")
                val payload = event.payload as PeerJoinedPayload
                val participant = PeerJoinedPayload.toParticipant(
                    payload,
                    self,
                    participantController,
                    hostController
                )
                if (participant.stageStatus == StageStatus.REQUESTED_TO_JOIN_STAGE) {

                    mutableParticipants.add(participant)
                    dispatchEvent {
                        it.onPeerRequestAdded(participant)
                    }
                    dispatchEvent {
                        it.onParticipantsRefreshed(mutableParticipants)
                    }
                }
            }
        })
    }

    /**
     * Sends START_PRESENTING without changing self.stageStatus; the dispatched status is whatever
     * it already was, and ON_STAGE comes later from the started-presenting event.
     */
    override suspend fun join() {
        Logger.info("NovaStage::join::")
        // Any one condition is enough. Example: a participant with neither media permission
        // ALLOWED and status REQUESTED_TO_JOIN_STAGE fails every check, so join logs and returns
        // without sending or dispatching.
        val isAllowedToJoinStage = permissions.media.screenShare.permission == ScreenShareAccess.ALLOWED ||
                permissions.media.presentPermission == ScreenShareAccess.ALLOWED ||
                self.stageStatus == StageStatus.ACCEPTED_TO_JOIN_STAGE ||
                self.stageStatus == StageStatus.ON_STAGE

        if (!isAllowedToJoinStage) {
            Logger.info("NovaStage::join::not allowed to join stage")
            return
        }
        Logger.info("NovaStage::join::allowed_to_join_stage")
        socketController.send(RpcMethod.START_PRESENTING, null)
        dispatchEvent {
            it.onStageStatusChanged(self.stageStatus)
        }
        selfController.dispatchEvent {
            it.onStageStatusChanged(self.stageStatus)
        }
        dispatchEvent {
            it.onStageJoined()
        }
    }

    /**
     * Sets OFF_STAGE locally right after sending the withdraw RPC, without waiting for any reply
     * event.
     */
    override suspend fun cancelRequestAccess() {
        Logger.info("NovaStage::cancelRequestAccess::")
        socketController.send(RpcMethod.WITHDRAW_REQUEST_TO_JOIN_STAGE, null)
        self.stageStatus = StageStatus.OFF_STAGE
        dispatchEvent {
            it.onStageStatusChanged(self.stageStatus)
        }
        selfController.dispatchEvent {
            it.onStageStatusChanged(self.stageStatus)
        }
    }

    /**
     * The status is set before the RPC is sent. Unlike the removed-from-stage event, leaving this
     * way does not disable audio or video.
     */
    override suspend fun leave() {
        Logger.info("NovaStage::leave::")
        self.stageStatus = StageStatus.OFF_STAGE
        socketController.send(RpcMethod.STOP_PRESENTING, null)
        dispatchEvent {
            it.onStageStatusChanged(self.stageStatus)
        }
        selfController.dispatchEvent {
            it.onStageStatusChanged(self.stageStatus)
        }
        dispatchEvent {
            it.onStageLeft()
        }
    }

    /**
     * Reads the full participant set via participants.all, not the pending list. Every status
     * other than ON_STAGE, including ACCEPTED_TO_JOIN_STAGE and REQUESTED_TO_JOIN_STAGE, counts as
     * not on stage.
     */
    override fun getNotOnStageParticipants(): List<Participant> {
        return participantController.participants.all.filter {
            it.stageStatus != StageStatus.ON_STAGE
        }
    }

    /**
     * The request carries a bare string payload. The local status becomes REQUESTED_TO_JOIN_STAGE
     * right after sending; the accepted or rejected events later move it on.
     */
    override suspend fun requestAccess() {
        Logger.info("NovaStage::requestAccess::")
        socketController.sendWithPayload(RpcMethod.REQUEST_TO_JOIN_STAGE, JsonPrimitive("REQUEST_TO_PRESENT"))
        self.stageStatus = StageStatus.REQUESTED_TO_JOIN_STAGE
        dispatchEvent {
            it.onStageStatusChanged(self.stageStatus)
        }
        selfController.dispatchEvent {
            it.onStageStatusChanged(self.stageStatus)
        }
    }

    /**
     * Sends a one-element array, using the same batch shape and RPC as grantAccessAll. The id is
     * not checked against the pending list.
     */
    override suspend fun grantAccess(participantId: String) {
        Logger.info("NovaStage::grantAccess::$participantId")
        if (isEligibleForModeratedPresentation) {
            val grantAccessBatch = buildJsonArray {
                addJsonObject {
                    put("id", JsonPrimitive(participantId))
                }
            }
            socketController.send(RpcMethod.ACCEPT_PRESENTING_REQUEST, grantAccessBatch)
        } else {
            Logger.error("NovaStage::unauthorized_acceptRequest")
        }
    }

    /**
     * Batches every entry currently in the pending list. Example: pending ids a and b produce
     * [{"id":"a"},{"id":"b"}]; an empty list sends an empty array.
     */
    override suspend fun grantAccessAll() {
        Logger.info("NovaStage::grantAccessAll::")
        if (isEligibleForModeratedPresentation) {
            val grantAccessBatch = buildJsonArray {
                mutableParticipants.forEach {
                    this.addJsonObject {
                        put("id", JsonPrimitive(it.id))
                    }
                }
            }
            socketController.send(RpcMethod.ACCEPT_PRESENTING_REQUEST, grantAccessBatch)
        } else {
            Logger.error("NovaStage::unauthorized_acceptRequest")
        }

    }

    /**
     * Unlike grant, reject sends a single object rather than an array, so it handles one
     * participant per call.
     */
    override suspend fun denyAccess(participantId: String) {
        Logger.info("NovaStage::denyAccess::$participantId")
        if (isEligibleForModeratedPresentation) {
            val denyAccessBatch = buildJsonObject {
                put("id", JsonPrimitive(participantId))
            }
            socketController.send(RpcMethod.REJECT_PRESENTING_REQUEST, denyAccessBatch)
        } else {
            Logger.error("NovaStage::unauthorized_rejectRequest")
        }
    }

    /**
     * Sends the id together with a fixed type marker, in the same object shape as denyAccess.
     */
    override suspend fun kick(participantId: String) {
        Logger.info("NovaStage::kick::$participantId")
        if (isEligibleForModeratedPresentation) {
            val denyAccessBatch = buildJsonObject {
                put("id", JsonPrimitive(participantId))
                put("type", JsonPrimitive("REQUESTED_BY_MODERATOR"))
            }
            socketController.send(RpcMethod.REMOVE_PEER_FROM_STAGE, denyAccessBatch)
        } else {
            Logger.error("NovaStage::unauthorized_kick")
        }
    }

    /**
     * Calls the base handler first, then replaces the pending list with the room snapshot.
     */
    override fun onRoomJoined(webSocketJoinRoomModel: WebSocketJoinRoomModel) {
        super.onRoomJoined(webSocketJoinRoomModel)
        mutableParticipants.clear()
        // Every snapshot peer that participantController knows is marked REQUESTED_TO_JOIN_STAGE,
        // and unknown ids are skipped. Example: peers p1 and p2, where only p1 is known, leave the
        // list as [p1], followed by one refresh event.
        val participants = webSocketJoinRoomModel.peers.mapNotNull { peer ->
                participantController.participants.find { it.id == peer.id }?.also {
                    it.stageStatus = StageStatus.REQUESTED_TO_JOIN_STAGE
                }
            }
        mutableParticipants.addAll(participants)
        dispatchEvent {
            it.onParticipantsRefreshed(mutableParticipants)
        }
    }
}
