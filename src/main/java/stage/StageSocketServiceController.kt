/*
 * Keeps the local user's stage status and the host's list of pending stage requests in step with a
 * socket service, for webinar and livestream meetings. User actions such as request, join, leave,
 * grant, deny and kick each pass permission and status checks, then send an encoded request over
 * the socket. Server broadcasts arrive through one listener, are handled on the coroutine scope,
 * and are routed by channel id. Every local status change goes through setStageStatus, which
 * updates the self participant and then notifies meeting, self and participant listeners in that
 * order.
 */
package stage

import app.events.EventEmitter
import app.events.RoomEventListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import media2.MediaManager
import app.meeting.ParticipantController
import app.meeting.SelfController
import app.meeting.StageStatus
import app.meeting.StageStatus.ACCEPTED_TO_JOIN_STAGE
import app.meeting.StageStatus.OFF_STAGE
import app.meeting.StageStatus.ON_STAGE
import app.meeting.StageStatus.REQUESTED_TO_JOIN_STAGE
import app.evbenor.models.MeetingType
import app.evbenor.models.Participant
import app.evbenor.models.ScreenShareAccess
import app.evbenor.models.ScreenShareAccess.ALLOWED
import app.evbenor.models.ScreenShareAccess.CAN_REQUEST
import app.evbenor.models.ScreenShareAccess.NOT_ALLOWED
import app.evbenor.models.SelfParticipant
import observability.Logger
import room.JoinRoomModel
import roommessages.PeerStatusUpdate
import app.room.wire.StageType
import socketservice.BroadcastListener
import socket.HiveEvents.BroadcastEvent
import socketservice.SocketService
import stagemessages.DenyStageRequest
import stagemessages.GetStageRequestsResponse
import stagemessages.GrantStageRequest
import stagemessages.LeaveStageRequest
import stagemessages.StageRequest
import app.util2.SynchronizedList

/**
 * Needs start() to subscribe to the stage channels before broadcasts are handled; onRoomJoined
 * sets the first status from the join payload.
 */
class StageSocketServiceController(
    private val self: SelfParticipant,
    private val socketService: SocketService,
    scope: CoroutineScope,
    private val participantController: ParticipantController,
    private val selfController: SelfController,
    private val mediaUtils: MediaManager,
    private val internalEventsEmitter: EventEmitter<RoomEventListener>,
    private val meetingType: MeetingType
) : BaseRoomNodeController(
    self,
    scope
) {
    private val logger: Logger = Logger.instance
    /**
     * Pending stage requests resolved to known participants; rebuilt in full by
     * updateStageRequests on each fetch or broadcast.
     */
    private val stageRequests = SynchronizedList<Participant>()

    override fun onRoomJoined(webSocketJoinRoomModel: JoinRoomModel) {
        logger.info("DyteStage::onRoomJoined::")
        // force = true notifies listeners even when the joined status equals the current one, so
        // they always get an initial value.
        setStageStatus(StageStatus.fromValue(webSocketJoinRoomModel.stageStatusValue), force = true)
        if (canManageStage()) {
            // Blocks the caller until the request list is fetched, so onRoomJoined returns with
            // stageRequests already filled for hosts.
            runBlocking(scope.coroutineContext) {
                val response = try {
                    socketService.requestResponse(BroadcastEvent.GET_STAGE_REQUESTS.id, null)
                } catch (e: Exception) {
                    logger.warn("DyteStage::onRoomJoined::failed to get stage requests -> ${e.message}")
                    // A failed fetch leaves stageRequests as it was and sends no notification.
                    return@runBlocking
                }
                // A null response or a decode failure both become an empty list, which clears any
                // earlier requests.
                updateStageRequests(
                    (response?.let {
                        try {
                            GetStageRequestsResponse.ADAPTER.decode(it)
                        } catch (e: Exception) {
                            logger.warn("DyteStage::onRoomJoined::failed to decode GetStageRequestsResponse")
                            GetStageRequestsResponse(emptyList())
                        }
                    } ?: GetStageRequestsResponse(emptyList())).stageRequests
                )
                // Unlike the GET_STAGE_REQUESTS broadcast handler, this sends no notification when
                // the list is empty.
                if (getStageRequests().isNotEmpty()) {
                    notifyMeetingListeners {
                        it.onStageParticipants(getStageRequests())
                    }
                }
            }
        }
    }

    override suspend fun leave() {
        logger.info("DyteStage::leave::")
        // Leaving is only possible from ON_STAGE or ACCEPTED_TO_JOIN_STAGE;
        // REQUESTED_TO_JOIN_STAGE is withdrawn through cancelRequestAccess instead.
        if (self.getStageStatus() != ON_STAGE &&
            self.getStageStatus() != ACCEPTED_TO_JOIN_STAGE
        ) {
            logger.warn("DyteStage::leave::self is currently ${self.getStageStatus()}")
            return
        }
        // Local media is reset or stopped before the socket request, so it stays reset even if the
        // request then fails and the status stays unchanged.
        if (meetingType == MeetingType.WEBINAR) {
            logger.info("DyteStage::leave::webinar_stage")
            resetLocalStage()
        } else if (meetingType == MeetingType.LIVESTREAM) {
            logger.info("DyteStage::leave::livestream_stage")
            internalEventsEmitter.emitEvent { it.onStopped() }
        }
        val bytes = LeaveStageRequest(listOf(self.userId)).encode()
        try {
            socketService.request(BroadcastEvent.LEAVE_STAGE.id, bytes)
            // The status becomes OFF_STAGE only after the request returns without throwing.
            setStageStatus(OFF_STAGE)
        } catch (e: Exception) {
            logger.error("DyteStage::leave::socket request failed ${e.message}")
        }
    }

    override suspend fun grantAccess(peerId: String) {
        logger.info("DyteStage::grantAccess::$peerId")
        if (!canManageStage()) {
            logger.error("DyteStage::unauthorized_acceptRequest")
            return
        }
        // Searches all participants, not only pending requests, so a peer can be granted access
        // without having asked.
        val participant = participantController.getParticipants().find {
            it.getMetaId() == peerId
        }
        if (participant == null) {
            logger.error("DyteStage::grantAccess::participant with peerId $peerId not found")
            return
        }
        // The server request identifies peers by userId, while callers pass the peer's meta id.
        val userId = participant.userId
        try {
            val bytes = GrantStageRequest(listOf(userId)).encode()
            socketService.request(BroadcastEvent.GRANT_STAGE_REQUEST.id, bytes)
        } catch (e: Exception) {
            logger.error("DyteStage::grantAccess::socket request failed ${e.message}")
        }
    }

    override suspend fun requestAccess() {
        logger.info("DyteStage::requestAccess::")
        if (!self.getPermissions().requestPermissions.isEnabled()) {
            logger.error("DyteStage::requestAccess::stage is disabled")
            return
        }
        // The checks run in order: requests enabled, currently OFF_STAGE, then access level.
        // NOT_ALLOWED stops here, ALLOWED is accepted locally with no socket call, and any other
        // level sends a request.
        if (self.getStageStatus() != OFF_STAGE) {
            logger.warn("DyteStage::requestAccess::stage status is already ${self.getStageStatus()}")
            return
        }
        if (self.getPermissions().requestPermissions.getAccess() == NOT_ALLOWED) {
            logger.warn("DyteStage::requestAccess::self not allowed to send stage request")
            return
        }
        if (self.getPermissions().requestPermissions.getAccess() == ALLOWED) {
            setStageStatus(ACCEPTED_TO_JOIN_STAGE)
            return
        }
        try {
            socketService.request(BroadcastEvent.REQUEST_STAGE_ACCESS.id, null)
            // Moves to REQUESTED_TO_JOIN_STAGE only if the request did not throw.
            setStageStatus(REQUESTED_TO_JOIN_STAGE)
        } catch (e: Exception) {
            logger.error("DyteStage::requestAccess::socket request failed ${e.message}")
        }
    }

    override suspend fun grantAccessAll() {
        logger.info("DyteStage::grantAccessAll::")
        if (!canManageStage()) {
            logger.error("DyteStage::unauthorized_acceptRequest")
            return
        }
        // With no pending requests, a GrantStageRequest with an empty list is still sent.
        val userIds = arrayListOf<String>()
        getStageRequests().forEach {
            userIds.add(it.userId)
        }
        try {
            val bytes = GrantStageRequest(userIds).encode()
            socketService.request(BroadcastEvent.GRANT_STAGE_REQUEST.id, bytes)
        } catch (e: Exception) {
            logger.error("DyteStage::grantAccessAll::socket request failed ${e.message}")
        }
    }

    override fun getStageRequests(): List<Participant> = stageRequests.getItems()

    override fun getStageParticipants(): List<Participant> {
        // Only webinars report stage participants; every other meeting type gets an empty list.
        return if (meetingType == MeetingType.WEBINAR) {
            participantController.getParticipants().filter { it.getStageStatus() == ON_STAGE }
        } else {
            emptyList()
        }
    }

    private fun handleSelfStageStatusUpdate(stageStatus: StageStatus) {
        // true when self already had this stage status before the update
        val statusUpdated = self.getStageStatus() == stageStatus
        setStageStatus(stageStatus)
        when (stageStatus) {
            ON_STAGE -> {
                // Blocks until the grid is synced, so listeners are notified only after the
                // participant page reflects the new stage.
                runBlocking {
                    syncParticipants()
                }
                // A repeated ON_STAGE broadcast, for example self already ON_STAGE receiving
                // ON_STAGE again, still syncs the grid but does not fire onSelfOnStage a second
                // time.
                if (!statusUpdated) {
                    notifyMeetingListeners { it.onSelfOnStage() }
                }
            }

            OFF_STAGE -> when (meetingType) {
                MeetingType.WEBINAR -> {
                    // Local media is reset only on a real transition to OFF_STAGE; the grid sync
                    // below runs either way.
                    if (!statusUpdated) {
                        resetLocalStage()
                    }
                    runBlocking {
                        syncParticipants()
                    }
                    if (statusUpdated) return
                    notifyMeetingListeners { it.onSelfOffStage() }
                }

                MeetingType.LIVESTREAM -> {
                    // For livestreams the stopped event is emitted even when the status did not
                    // change; only the listener callback is skipped.
                    internalEventsEmitter.emitEvent { it.onStopped() }
                    if (statusUpdated) return
                    notifyMeetingListeners { it.onSelfOffStage() }
                }

                else -> Unit
            }

            else -> Unit
        }
    }

    private fun setStageStatus(stageStatus: StageStatus, force: Boolean = false) {
        // Without force, setting the current status again is a no-op and notifies nobody.
        if (self.getStageStatus() == stageStatus && !force) return
        self.setStageStatus(stageStatus)
        notifyMeetingListeners { it.onStageStatusChanged(stageStatus) }
        selfController.notifySelfListeners { it.onStageStatusChanged(stageStatus) }
        participantController.notifyListeners()
    }

    private fun resetLocalStage() {
        // Emits onUnmuted, disables self audio and video, then starts and stops video on the media
        // manager.
        internalEventsEmitter.emitEvent { it.onUnmuted() }
        selfController.getSelfParticipantRef().disableAudio()
        selfController.getSelfParticipantRef().disableVideo()
        mediaUtils.startVideo()
        mediaUtils.stopVideo()
    }

    override fun start() {
        logger.info("DyteStage::using socket-service stage")
        socketService.subscribe(BroadcastEvent.PEER_STAGE_STATUS_UPDATE.id, socketEventListener)
        // GET_STAGE_REQUESTS is subscribed only for users whose stage permissions are enabled; its
        // handler checks this permission again.
        if (self.getPermissions().stagePermissions.isEnabled()) {
            socketService.subscribe(BroadcastEvent.GET_STAGE_REQUESTS.id, socketEventListener)
        }
        socketService.subscribe(BroadcastEvent.GET_STAGE_PEERS.id, socketEventListener)
        socketService.subscribe(BroadcastEvent.GRANT_STAGE_REQUEST.id, socketEventListener)
        socketService.subscribe(BroadcastEvent.DENY_STAGE_REQUEST.id, socketEventListener)
    }

    private fun canManageStage(): Boolean = self.getPermissions().stagePermissions.canManage()

    override suspend fun join() {
        logger.info("DyteStage::join::")
        if (self.getStageStatus() == ON_STAGE) {
            logger.warn("DyteStage::join::self already ON_STAGE")
            return
        }
        // Joining is allowed when request access is ALLOWED or when the host has already accepted
        // the user. Example: CAN_REQUEST with REQUESTED_TO_JOIN_STAGE is rejected here.
        if (self.getPermissions().requestPermissions.getAccess() != ALLOWED &&
            self.getStageStatus() != ACCEPTED_TO_JOIN_STAGE
        ) {
            logger.warn("DyteStage::join::self not allowed to join stage")
            return
        }
        try {
            socketService.request(BroadcastEvent.JOIN_STAGE.id, null)
            // ON_STAGE and the started event follow only a request that returned without throwing.
            setStageStatus(ON_STAGE)
            if (meetingType == MeetingType.WEBINAR) {
                internalEventsEmitter.emitEvent { it.onStarted() }
            } else if (meetingType == MeetingType.LIVESTREAM) {
                internalEventsEmitter.emitEvent { it.onStarted() }
            }
        } catch (e: Exception) {
            logger.error("DyteStage::join::socket request failed ${e.message}")
        }
    }

    override suspend fun denyAccess(peerId: String) {
        logger.info("DyteStage::denyAccess::$peerId")
        if (!canManageStage()) {
            logger.error("DyteStage::unauthorized_rejectRequest")
            return
        }
        // Unlike grantAccess, this looks only among pending requests, so a peer with no request on
        // record cannot be denied.
        val participant = getStageRequests().find { it.getMetaId() == peerId }
        if (participant == null) {
            logger.error("DyteStage::denyAccess::stage request for peerId $peerId not found")
            return
        }
        val userId = participant.userId
        try {
            val bytes = DenyStageRequest(listOf(userId)).encode()
            socketService.request(BroadcastEvent.DENY_STAGE_REQUEST.id, bytes)
        } catch (e: Exception) {
            logger.error("DyteStage::denyAccess::socket request failed ${e.message}")
        }
    }

    override suspend fun kick(peerId: String) {
        if (!canManageStage()) {
            logger.warn("DyteStage::kick::self not allowed to kick a participant")
            return
        }
        // Kicking oneself goes through leave() and its own status checks instead of sending a
        // request for one's own user.
        if (peerId == self.getMetaId()) {
            leave()
            return
        }
        val participant = participantController.getParticipants().find {
            it.getMetaId() == peerId
        }
        if (participant == null) {
            logger.error("DyteStage::kick::participant $peerId not found")
            return
        }
        // Only peers on stage or already accepted can be removed; a peer that has only requested
        // is handled by denyAccess.
        if (participant.getStageStatus() != ON_STAGE &&
            participant.getStageStatus() != ACCEPTED_TO_JOIN_STAGE
        ) {
            logger.error("DyteStage::kick::participant $peerId is currently ${participant.getStageStatus()}")
            return
        }
        try {
            val bytes = LeaveStageRequest(listOf(participant.userId)).encode()
            socketService.request(BroadcastEvent.LEAVE_STAGE.id, bytes)
        } catch (e: Exception) {
            logger.error("DyteStage::grantAccess::socket request failed ${e.message}")
        }
    }

    override suspend fun cancelRequestAccess() {
        logger.info("DyteStage::cancelRequestAccess::")
        if (!self.getPermissions().requestPermissions.isEnabled()) {
            logger.error("DyteStage::cancelRequestAccess::stage is disabled")
            return
        }
        // Only users at the CAN_REQUEST access level can cancel; ALLOWED users never send a
        // request, so there is nothing to cancel.
        if (self.getPermissions().requestPermissions.getAccess() != CAN_REQUEST) {
            logger.warn("DyteStage::cancelRequestAccess::self cannot send or cancel stage request")
            return
        }
        if (self.getStageStatus() != REQUESTED_TO_JOIN_STAGE) {
            logger.warn("DyteStage::cancelRequestAccess::stage status is not REQUESTED_TO_JOIN_STAGE")
            return
        }
        try {
            socketService.request(BroadcastEvent.CANCEL_STAGE_REQUEST.id, null)
            setStageStatus(OFF_STAGE)
        } catch (e: Exception) {
            logger.error("DyteStage::cancelRequestAccess::socket request failed ${e.message}")
        }
    }

    private suspend fun syncParticipants() {
        // The grid is re-synced only while the first page is shown.
        if (participantController.getCurrentPage() == 0) {
            participantController.syncGrid()
        }
    }

    private fun updateStageRequests(stageRequests: List<StageRequest>) {
        // Clearing first means requests from peers missing from the participant list are dropped
        // rather than kept from an earlier fetch.
        this.stageRequests.clear()
        for (stageRequest in stageRequests) {
            val participant = participantController.getParticipants().find {
                it.getMetaId() == stageRequest.getMetaId()
            } ?: continue
            this.stageRequests.add(participant)
        }
    }

    companion object {
        /**
         * Maps wire stage types to local statuses; any type not listed, including unknown future
         * values, becomes OFF_STAGE.
         */
        internal fun convertStageType(type: StageType): StageStatus {
            return when (type) {
                StageType.STAGE_TYPE_ON_STAGE -> ON_STAGE
                StageType.STAGE_TYPE_APPROVED_STAGE -> ACCEPTED_TO_JOIN_STAGE
                StageType.STAGE_TYPE_REQUESTED_STAGE -> REQUESTED_TO_JOIN_STAGE
                else -> OFF_STAGE
            }
        }
    }

    /**
     * Callbacks are moved onto the coroutine scope, so handling does not run on the socket
     * service's calling thread. Only the channel id and payload are used; the event name is
     * ignored.
     */
    private val socketEventListener = object : BroadcastListener {
        override fun onEvent(
            channel: Int,
            eventName: String,
            data: ByteArray?
        ) {
            scope.launch {
                handleStageSocketEvent(channel, data)
            }
        }
    }

    private fun handleStageSocketEvent(channel: Int, data: ByteArray?) {
        when (channel) {
            BroadcastEvent.PEER_STAGE_STATUS_UPDATE.id -> {
                logger.info("DyteStage::handleStageSocketEvent::peer stage status update")
                // A payload-less status update is ignored without changing any state.
                if (data == null) return
                val stageStatusUpdate = try {
                    PeerStatusUpdate.ADAPTER.decode(data)
                } catch (e: Exception) {
                    logger.warn("DyteStage::handle PEER_STAGE_STATUS_UPDATE socket event::failed to decode PeerStatusUpdate")
                    return
                }
                val stageStatus =
                    stageStatusUpdate.stageType?.let { convertStageType(it) }
                // Reached only when the update carries no stage type, because convertStageType
                // always returns a value.
                if (stageStatus == null) {
                    logger.warn("DyteStage::handle PEER_STAGE_STATUS_UPDATE socket event::stage status received is null")
                    return
                }
                // Updates about the local user take the self path and never touch
                // participantController.
                if (stageStatusUpdate.peerId == self.getMetaId()) {
                    handleSelfStageStatusUpdate(stageStatus)
                    return
                }
                val updateResult =
                    participantController.updatePeerStageStatus(stageStatusUpdate.peerId, stageStatus)
                        ?: return
                val participant = updateResult.updatedPeer
                val oldStageStatus = updateResult.oldStageStatus
                when (stageStatus) {
                    ON_STAGE -> {
                        runBlocking {
                            syncParticipants()
                        }
                        notifyMeetingListeners {
                            it.onPeerStageOn(participant)
                        }
                    }

                    OFF_STAGE -> {
                        // onPeerStageOff is sent only when the peer was really on stage. Example:
                        // ACCEPTED_TO_JOIN_STAGE to OFF_STAGE triggers no sync and no event.
                        if (oldStageStatus == ON_STAGE) {
                            runBlocking {
                                syncParticipants()
                            }
                            notifyMeetingListeners { it.onPeerStageOff(participant) }
                        }
                    }

                    REQUESTED_TO_JOIN_STAGE -> {
                        // Only a fresh request from OFF_STAGE is announced, and only to users
                        // whose stage permissions are enabled.
                        if (oldStageStatus == OFF_STAGE && self.getPermissions().stagePermissions.isEnabled()) {
                            notifyMeetingListeners { it.onStageRequested(participant) }
                        }
                    }

                    else -> Unit
                }
            }

            BroadcastEvent.GET_STAGE_REQUESTS.id -> {
                if (!self.getPermissions().stagePermissions.isEnabled()) return
                logger.info("DyteStage::handleStageSocketEvent::stage requests updated")
                val getStageRequestsResponse = try {
                    // A null payload is treated as an empty list, which clears all pending
                    // requests.
                    data?.let {
                        GetStageRequestsResponse.ADAPTER.decode(it)
                    } ?: GetStageRequestsResponse(emptyList())
                } catch (e: Exception) {
                    logger.warn("DyteStage::handle GET_STAGE_REQUESTS socket event::failed to decode GetStageRequestsResponse")
                    GetStageRequestsResponse(emptyList())
                }
                updateStageRequests(getStageRequestsResponse.stageRequests)
                // Listeners are notified even when the resulting list is empty, so they can clear
                // what they show.
                notifyMeetingListeners { it.onStageParticipants(getStageRequests()) }
            }

            BroadcastEvent.GRANT_STAGE_REQUEST.id -> {
                // Users at the ALLOWED access level join without asking, so grant broadcasts do
                // not change their status.
                if (self.getPermissions().requestPermissions.getAccess() == ScreenShareAccess.ALLOWED) return
                setStageStatus(StageStatus.ACCEPTED_TO_JOIN_STAGE)
                notifyMeetingListeners { it.onAcceptedToJoinStage() }
            }

            BroadcastEvent.DENY_STAGE_REQUEST.id -> {
                // The same ALLOWED check protects those users from being set to OFF_STAGE by a
                // deny broadcast. Unlike a grant, a deny sends no extra meeting callback beyond
                // the status change.
                if (self.getPermissions().requestPermissions.getAccess() == ScreenShareAccess.ALLOWED) return
                setStageStatus(OFF_STAGE)
            }
        }
    }

}
