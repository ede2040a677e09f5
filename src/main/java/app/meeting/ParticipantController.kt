/*
 * Keeps the meeting's joined participants, the page of them shown in the grid, and the chat
 * channel list in step with socket and hive events, and reports each change to listeners. Socket
 * messages, or binary broadcasts in chat meetings, enter through handlers registered at
 * construction. They update the shared participants, stageParticipants and waitingParticipants
 * lists and the pinned and active-speaker ids, then emit events. Grid paging takes one of two
 * paths. Without hive, setPage asks the room node for a page and processNewPage diffs it into the
 * stage. With hive, priorities in gridState drive refreshGridParticipantsHive and
 * updateActiveParticipantsHiveNode, which also subscribe to and unsubscribe from peers.
 * selfParticipant must be set before any event arrives, and events sent through emitEvent are
 * dropped until self has joined the room.
 */
package app.meeting

import app.events.EventEmitter
import app.events.ListenerRegistry
import app.events.RoomEventListener
import host.RoomNodeController
import socket.inbound.ConsumerAppData
import socket.inbound.PageResponse
import socket.inbound.PeerFlags
import socket.inbound.WebSocketActiveSpeakerModel
import socket.inbound.WebSocketConsumerClosedModel
import socket.inbound.WebSocketConsumerResumedModel
import socket.inbound.WebSocketMeetingPeerUser
import socket.inbound.WebSocketPeerLeftModel
import socket.inbound.WebSocketPeerMuteModel
import socket.inbound.WebSocketPeerPinnedModel
import socket.inbound.WebSocketSelectedPeersModel
import socket.inbound.WebSocketStageStatus
import app.stream.ParticipantInfo
import io.evbenor.core.VideoView
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import io.evbenor.webrtc.VideoStreamTrack as g1_2
import listeners.ParticipantUpdateEvent
import listeners.ParticipantUpdateListener
import observability.SdkLogger
import models.GridState
import app.evbenor.models.MeetingType
import app.evbenor.models.Participant
import app.evbenor.models.ParticipantItem
import app.evbenor.models.ParticipantList
import models.ParticipantSummary
import app.evbenor.models.SelfParticipant
import participants.ParticipantBase
import app.platform.VideoUtils
import app.room.wire.FrameBitmapHolder as ChatChannel
import app.room.wire.GetAllAddedParticipantsResponse
import proto.PeerInfoResponse
import socket.WebSocketJoinRoomModel as RoomJoinedModel
import socket.inbound.WebSocketRoomStateModel
import roomsocket.HivePeerInfo
import roomsocket.RoomEvent
import roomsocket.RoomSocketHandler
import app.signaling.RpcMethod
import app.signaling.SocketEvent
import socket.RoomNodeSocketService
import socketservice.SocketService
import socket.HiveEvents.BroadcastEvent
import app.util2.LockedList
import app.util2.CallTypes as MeetingTypeUtils
import app.util2.SynchronizedList
import waitingroom.WaitlistController
import app.chat.ChatManager as ChatMessages
import kotlin.jvm.internal.Ref
import events.PeerEvent
import events.PeerLeftEvent
import events.TargetEvent
import listeners.ParticipantsAdapter
import listeners.ParticipantsView

/**
 * Calls through videoUtils and consumerController use safe calls, so when either is null the view
 * and consumer work is skipped. Two scopes are in play: scope runs socket and hive work, and
 * coroutineScope runs per-participant listener dispatch.
 */
class ParticipantController internal constructor(
    private val consumerController: ConsumerController?,
    private val hiveEnabled: Boolean,
    private val participantInfo: ParticipantInfo,
    private val videoUtils: VideoUtils?,
    private val socketController: RoomNodeSocketService,
    private val hostController: RoomNodeController,
    private val hiveController: RoomController?,
    private val scope: CoroutineScope,
    private val flutterNotifier: MediaSession,
    private val meetingType: MeetingType,
    private val socketService: SocketService?,
    private val roomSocketHandler: RoomSocketHandler,
    private val participantUpdateMulticaster:
        ListenerRegistry<String, ParticipantUpdateListener>,
) : EventEmitter<ParticipantUpdateEvent>(),
    GridParticipantsUpdater,
    RoomEventListener {
    /**
     * Must be assigned before any socket event, hive update or emitEvent call runs. Most handlers
     * read it, and emitEvent checks its roomJoined flag to decide whether to emit at all.
     */
    lateinit var selfParticipant: SelfParticipant
    /**
     * Id of the pinned peer. It can name a peer that has not joined, because onPinPeer stores any
     * non-null id. It is cleared when the pinned participant leaves or is unpinned.
     */
    private var pinnedPeerId: String? = null
    /**
     * Set only after the speaker is found among the joined participants; callers read it through
     * getActiveSpeakerId.
     */
    private var activeSpeakerId: String? = null
    /**
     * Every joined participant, including self once the room is joined. This is the list that
     * every id lookup in the class searches.
     */
    val participants = LockedList<Participant>()
    /**
     * Participants shown on the current grid page, in display order. It is rebuilt by
     * processNewPage and updateActiveParticipantsHiveNode, and non-hive joins append to it while
     * there is room.
     */
    val stageParticipants = SynchronizedList<Participant>()
    /**
     * Hidden or removed peers set aside by addMeetingPeer. onPeerLeft removes them by id and emits
     * no event.
     */
    private val waitingParticipants = SynchronizedList<Participant>()
    /**
     * Filled only by refreshAllParticipants, that is, in chat meetings. It is a plain list, so
     * getChatChannels hands out copies.
     */
    private val chatChannels = mutableListOf<ParticipantItem>()

    /**
     * Returns a snapshot copy, so callers can iterate it while the locked list keeps changing.
     */
    fun getParticipants(): List<Participant> = participants.snapshot()

    fun getStageParticipants(): List<Participant> = stageParticipants.snapshot()

    fun getChatChannels(): List<ParticipantItem> = chatChannels.toList()
    /**
     * Peer ids the grid currently wants video for. LinkedHashSet keeps insertion order. In hive
     * mode this set is diffed against each new selection to decide which peers to subscribe to and
     * unsubscribe from.
     */
    override var selectedPeerIds: Set<String> = LinkedHashSet()

    /**
     * Written only by the non-hive path of setPage. onSelectedPeersUpdated reacts only while it is
     * 0, so in hive meetings that check always passes.
     */
    private var page = 0

    /**
     * Holds per-peer priorities and yields activePeerIds, sortedPeerIds and a flow of
     * active-speaker ids for hive grids.
     */
    private val gridState = GridState()
    lateinit var waitlistController: WaitlistController
    /**
     * Starts as zero pages, on page 0, with no next or previous page. Only updatePageState
     * replaces it, and only when the recomputed value differs.
     */
    private var pageState =
        GridInfo(
            0,
            0,
            false,
            false,
        )

    /**
     * Used only to launch per-participant listener dispatches. Those callbacks therefore run on
     * the main dispatcher, after the calling method has returned.
     */
    private val coroutineScope = MainScope()

    // the hive side of the grid (hive rooms only)
    private val hive: HiveController get() = hiveController as HiveController
    /**
     * Hive peer info keyed by peer id. It is filled from the initial room-peer fetch and from
     * later HivePeerUpdated events. Each entry is removed when a join uses it, and clearCaches
     * empties the whole map.
     */
    private val peerInfoCache = mutableMapOf<String, HivePeerInfo>()

    private suspend fun cacheHiveRoomPeersInfo() {
        try {
            // A failed fetch is caught below and the cache stays as it was, so joins then fall
            // back to getHiveRoomPeerInfoFallback. Otherwise each fetched entry overwrites any
            // cached info with the same peer id.
            val peerList = roomSocketHandler.getAllRoomPeers()

            peerList.forEach {
                peerInfoCache[it.peerId] = it
            }
        } catch (e: Exception) {
            SdkLogger.warn("ParticipantController::cacheHiveRoomPeersInfo::failed to cache Hive RoomPeersInfo, ${e.message}")
        }
    }

    /**
     * Chat meetings listen only for binary join broadcasts; every other meeting type wires
     * room-node socket messages and room events.
     */
    init {
        if (meetingType == MeetingType.CHAT) {
            registerJoinRoomListener()
        } else {
            subscribeToMeetingRoomEvents()
        }
    }

    private fun registerJoinRoomListener() {
        // Does nothing when socketService is null. The handler launches on scope because
        // handleJoinRoomEvent suspends on its follow-up request.
        socketService
            ?.addBroadcastListener(BroadcastEvent.JOIN_ROOM.id) { type, eventName, bs ->
                scope.launch {
                    handleJoinRoomEvent(type, bs)
                }
            }
    }

    private fun subscribeToMeetingRoomEvents() {
        // Each handler casts message.payload to the model its event carries; a payload of another
        // type throws ClassCastException inside the socket callback.
        socketController.addMessageEventListener(SocketEvent.WEB_SOCKET_PEER_JOINED) { message ->
            val data = message.payload as WebSocketMeetingPeerUser
            addMeetingPeer(data)
        }
        socketController.addMessageEventListener(SocketEvent.WEB_SOCKET_PEER_LEFT) { message ->
            val data = message.payload as WebSocketPeerLeftModel
            onPeerLeft(data)
        }
        socketController.addMessageEventListener(SocketEvent.WEB_SOCKET_SELECTED_PEERS) { message ->
            val data = message.payload as WebSocketSelectedPeersModel
            onSelectedPeersUpdated(data)
        }
        socketController.addMessageEventListener(SocketEvent.WEB_SOCKET_PEER_PINNED) { message ->
            val peerId = (message.payload as WebSocketPeerPinnedModel).peerId
            onPinPeer(peerId)
        }
        socketController.addMessageEventListener(SocketEvent.WEB_SOCKET_ACTIVE_SPEAKER) { message ->
            val peerId = (message.payload as WebSocketActiveSpeakerModel).peerId
            onActiveSpeaker(peerId)
        }
        socketController.addMessageEventListener(SocketEvent.WEB_SOCKET_NO_ACTIVE_SPEAKER) {
            onNoActiveSpeaker()
        }
        socketController.addMessageEventListener(SocketEvent.WEB_SOCKET_PEER_MUTED) { message ->
            val payload = message.payload as WebSocketPeerMuteModel
            onPeerAudioMuted(payload)
        }
        socketController.addMessageEventListener(SocketEvent.WEB_SOCKET_PEER_UNMUTED) { message ->
            val payload = message.payload as WebSocketPeerMuteModel
            onPeerAudioUnmuted(payload)
        }
        socketController.addMessageEventListener(SocketEvent.WEB_SOCKET_PAUSE_CONSUMER) { message ->
            val payload = message.payload as WebSocketConsumerClosedModel
            onConsumerClosed(payload)
        }
        socketController.addMessageEventListener(SocketEvent.WEB_SOCKET_CLOSE_CONSUMER) { message ->
            val payload = message.payload as WebSocketConsumerClosedModel
            onConsumerClosed(payload)
        }
        socketController.addMessageEventListener(SocketEvent.WEB_SOCKET_REMOVED_FROM_STAGE) {
            // Only self's stage status changes here. No event is emitted and the grid is not
            // rebuilt; syncGrid does that when it is called.
            selfParticipant.stageStatus = StageStatus.OFF_STAGE
        }
        socketController.addMessageEventListener(SocketEvent.WEB_SOCKET_STARTED_PRESENTING) {
            selfParticipant.stageStatus = StageStatus.ON_STAGE
        }
        // Collected in every non-chat meeting, hive or not, so peerInfoCache stays current.
        roomSocketHandler.roomEvents().onEach { cacheHivePeerUpdate(it) }.launchIn(scope)
        if (hiveEnabled) {
            // Each id from the grid state becomes the active speaker; a null or blank id clears it
            // through onActiveSpeakerUpdated.
            gridState.peerUpdates().onEach { peerId ->
                // updates are ignored until the self participant has been set
                if (!::selfParticipant.isInitialized) return@onEach
                onActiveSpeakerUpdated(peerId)
            }.launchIn(scope)
        }
    }

    /**
     * Listeners registered for peerId receive the update later, on the main scope. Unlike
     * emitEvent, this is not gated on roomJoined.
     */
    private fun dispatchParticipantUpdate(peerId: String, update: (ParticipantUpdateListener) -> Unit) {
        coroutineScope.launch {
            participantUpdateMulticaster.dispatch(peerId, update)
        }
    }

    /**
     * Example: with 6 per page and 7 participants, 7 - 1 >= 6, so totalPages = ceil(7 / 6) + 1 =
     * 3; on page 0 the next flag is true and the previous flag false. With 6 or fewer participants
     * totalPages is 1.
     */
    private fun updatePageState(currentPage: Int) {
        val listSize = participants.size()
        val pageSize = participantInfo.presetInfo.gridConfig.maxParticipantsPerPage
        val totalPages =
            if ((listSize - 1) >= pageSize) {
                ceil(participants.size().toFloat() / participantInfo.presetInfo.gridConfig.maxParticipantsPerPage).toInt() + 1
            } else {
                1
            }

        // Positional copy in this order: page count, current page, whether a later page exists,
        // whether an earlier page exists.
        val updatedPageState = pageState.copy(
            totalPages,
            currentPage,
            currentPage < (totalPages - 1),
            currentPage > 0,
        )

        if (updatedPageState != pageState) {
            pageState = updatedPageState
        }
    }

    /**
     * Matches on metaId rather than identity, so a different object for the same peer still counts
     * as present.
     */
    private fun excludeParticipants(
        participants: List<Participant>,
        toExclude: List<Participant>,
    ): List<Participant> =
        participants.filter { participant -> toExclude.none { exclude -> exclude.metaId == participant.metaId } }

    /**
     * Runs runBlocking on scope's context, which blocks the calling socket thread until cached or
     * fetched info is ready.
     */
    private fun getHiveJoinedMeetingParticipant(peer: WebSocketMeetingPeerUser): Participant {
        // Self is returned as it is and never rebuilt from hive info.
        if (peer.id == selfParticipant.metaId) return selfParticipant
        val hivePeerInfo = runBlocking(scope.coroutineContext) {
            val info = peerInfoCache[peer.id]
            if (info != null) {
                // The cached entry is used up here. A later join with the same peer id needs a
                // fresh HivePeerUpdated event or goes to the fallback.
                peerInfoCache.remove(peer.id)
                info
            } else {
                getHiveRoomPeerInfoFallback(meetingType, peer)
            }
        }
        val stageStatus = hivePeerInfo?.state
        val webSocketStageStatus = stageStatus?.toWebSocketStageStatus()
        // When the info or its state is null, a warning is logged and the peer joins off stage.
        if (webSocketStageStatus == null) {
            SdkLogger.warn("ParticipantController::onPeerJoined::hive stageStatus received for ${peer.userId} is null")
        }
        // Hive meta decides the host and recorder flags; when meta is absent the peer is neither.
        val flags = PeerFlags(
            isHost = hivePeerInfo?.meta?.isHost ?: false,
            isRecorder = hivePeerInfo?.meta?.role == "RECORDER",
        )
        // Name, user id and custom id come only from hive info. When there is no info they become
        // null, replacing the values in the socket payload.
        val newPayload = peer.copy(
            name = hivePeerInfo?.name,
            userId = hivePeerInfo?.userId,
            customParticipantId = hivePeerInfo?.customId,
            stageStatus = webSocketStageStatus ?: WebSocketStageStatus.OFF_STAGE,
            flags = peer.flags.copy(extra = hivePeerInfo?.extra),
            metaFlags = flags,
        )
        return WebSocketMeetingPeerUser.fromPayload(newPayload, selfParticipant, this, hostController)
    }

    /**
     * Livestreams ask the room socket for the peer. Other meeting types build info from the socket
     * payload: off stage in webinars, on stage otherwise, with an empty image URL when none is
     * given.
     */
    private suspend fun getHiveRoomPeerInfoFallback(
        meetingType: MeetingType,
        peer: WebSocketMeetingPeerUser,
    ): HivePeerInfo? =
        if (meetingType == MeetingType.LIVESTREAM) {
            // userId is used as the lookup key when present, otherwise the connection id.
            getHiveRoomPeerInfoFromSocketRoom(peer.userId ?: peer.id)
        } else {
            SdkLogger.error("ParticipantController::getHiveRoomPeerInfoFallback::peer info not found ${peer.userId}")
            val stageStatus = if (meetingType == MeetingType.WEBINAR) {
                StageStatus.OFF_STAGE
            } else {
                StageStatus.ON_STAGE
            }
            HivePeerInfo(
                peer.userId ?: peer.id,
                peer.name,
                peer.imageUrl ?: "",
                stageStatus,
                null,
                null,
                null,
                null,
                true,
                null,
            )
        }

    /**
     * Any exception is logged and turned into null, which getHiveJoinedMeetingParticipant treats
     * as having no info.
     */
    private suspend fun getHiveRoomPeerInfoFromSocketRoom(peerId: String): HivePeerInfo? =
        try {
            roomSocketHandler.getRoomPeer(peerId)
        } catch (e: Exception) {
            SdkLogger.warn("ParticipantController::getHiveRoomPeerInfo::failed, ${e.message}")
            null
        }

    /**
     * Result order follows participantIds and unknown ids are dropped. For example, [B, X, A] with
     * A and B joined yields [B, A].
     */
    private fun findParticipantsById(participantIds: List<String>): List<Participant> {
        val foundParticipants = mutableListOf<Participant>()

        for (id in participantIds) {
            val participant = participants.find { it.metaId == id }
            if (participant != null) {
                foundParticipants.add(participant)
            }
        }

        return foundParticipants
    }

    /**
     * Reads selfParticipant, so it must be initialized before room events flow. Updates with a
     * null state are not cached.
     */
    private fun cacheHivePeerUpdate(roomEvent: RoomEvent) {
        if (roomEvent !is RoomEvent.HivePeerUpdated) return
        val hivePeerInfoUpdate = roomEvent.hivePeerInfo
        // updates about the self participant are not cached
        if (hivePeerInfoUpdate.peerId != selfParticipant.metaId && hivePeerInfoUpdate.state != null) {
            peerInfoCache[hivePeerInfoUpdate.peerId] = hivePeerInfoUpdate
        }
    }

    /**
     * Work is triggered only by a JOIN_ROOM broadcast carrying a decodable, non-null peer that is
     * not self. The decoded peer serves only that check; the whole list is then fetched again.
     */
    private suspend fun handleJoinRoomEvent(
        type: Int,
        bs: ByteArray?,
    ) {
        if (type == BroadcastEvent.JOIN_ROOM.id) {
            if (bs == null) return
            val newPeerInfoResponse: PeerInfoResponse
            try {
                newPeerInfoResponse = PeerInfoResponse.ADAPTER.decode(bs)
            } catch (e: Exception) {
                SdkLogger.info("ParticipantController::handle JOIN_ROOM event::failed to decode PeerInfoResponse")
                return
            }

            val newPeer = newPeerInfoResponse.peer
            if (newPeer != null) {
                // Compared with self's userId, not its metaId.
                if (newPeer.peerId == selfParticipant.userId) return
            } else {
                SdkLogger.info("ParticipantController::handle JOIN_ROOM event::received peer is null")
                return
            }

            refreshAllParticipants()
        }
    }

    /**
     * Marks the joined participant with [peerId] as the active speaker and notifies listeners.
     */
    private fun onActiveSpeaker(peerId: String) {
        SdkLogger.debug("ParticipantController::onActiveSpeaker::")
        // An unknown id is logged and ignored, so activeSpeakerId keeps its previous value and no
        // event fires.
        val activeSpeaker = participants.snapshot().firstOrNull { it.metaId == peerId }
        if (activeSpeaker == null) {
            SdkLogger.warn("ParticipantController::onActiveSpeaker::did not find active")
            return
        }
        activeSpeakerId = activeSpeaker.metaId
        emitEvent { it.onActiveSpeakerChanged(activeSpeaker) }
    }

    private fun onActiveSpeakerUpdated(peerId: String?) {
        if (!peerId.isNullOrBlank()) {
            onActiveSpeaker(peerId)
        } else {
            onNoActiveSpeaker()
        }
    }

    private fun onNoActiveSpeaker() {
        SdkLogger.debug("ParticipantController::onNoActiveSpeaker::")
        activeSpeakerId = null
        emitEvent { it.onNoActiveSpeaker() }
    }

    /**
     * Turns a list of page peer ids into stageParticipants. When the page number changes, the
     * stage is replaced outright. On the same page it is diffed, so unchanged tiles keep their
     * slots. Listeners hear onActiveParticipantsChanged unless nothing changed.
     */
    private fun processNewPage(peerIds: List<String>, pageNumber: Int, currentPage: Int) {
        val pageParticipants = findParticipantsById(peerIds).toMutableList()
        var shouldNotify = true
        var selfAddedToPage = false
        // The self participant joins page 0 once, unless this is a webinar and it is off stage.
        if (pageNumber == 0 && pageParticipants.none { it.metaId == selfParticipant.metaId } &&
            (meetingType != MeetingType.WEBINAR || selfParticipant.stageStatus == StageStatus.ON_STAGE)
        ) {
            pageParticipants.add(selfParticipant)
            selfAddedToPage = true
        }
        // Captured before the stage is touched, so the hive branch can tell which peers have left
        // the page.
        val previousStageIds = stageParticipants.snapshot().map { it.metaId }.toSet()
        val newPageIds = peerIds.toSet()
        if (pageNumber > 0) {
            // the self participant is only shown on the first page
            stageParticipants.removeIf { it.metaId == selfParticipant.metaId }
        }
        // currentPage is the page shown before this call, so a different pageNumber means a page
        // switch.
        if (currentPage != pageNumber) {
            stageParticipants.clear()
            stageParticipants.addAll(pageParticipants.toList())
            if (hiveEnabled) {
                // Self is in newPageIds only if the caller listed it, and the loops below skip
                // self in any case.
                selectedPeerIds = newPageIds.toMutableSet()
                // Subscription changes run later on scope; the stage list has already been updated
                // when this method returns.
                scope.launch {
                    // release peers that are no longer on the page
                    for (participant in participants.snapshot()) {
                        val peerId = participant.metaId
                        if (previousStageIds.contains(peerId) && !newPageIds.contains(peerId) && peerId != selfParticipant.metaId) {
                            (hiveController as? HiveController)?.unsubscribeFromPeer(peerId)
                            videoUtils?.destroyView(participant)
                        }
                    }
                    for (peerId in newPageIds) {
                        if (peerId != selfParticipant.metaId) {
                            (hiveController as? HiveController)?.subscribeToPeer(peerId)
                        }
                    }
                }
            }
        } else {
            // Example: stage [A, B, C] and page [A, D, C] give add [D] and remove [B]. D takes B's
            // slot 1, giving [A, D, C] rather than D appended at the end.
            val participantsToAdd = excludeParticipants(pageParticipants, stageParticipants.snapshot()).toMutableList()
            val participantsToRemove = excludeParticipants(stageParticipants.snapshot(), pageParticipants)
            // A webinar page with nobody on it empties the stage.
            if (meetingType == MeetingType.WEBINAR && pageParticipants.isEmpty() && participantsToRemove.isEmpty()) {
                stageParticipants.clear()
            } else if (participantsToAdd.isEmpty() && participantsToRemove.isEmpty()) {
                // When membership is unchanged, listeners are notified only if self was just
                // placed on page 0.
                shouldNotify = selfAddedToPage
            }
            // removed participants are replaced in place to keep the grid order stable
            for (participant in participantsToRemove) {
                var index = 0
                // Linear search by metaId for the slot of the peer being removed.
                while (index < stageParticipants.size && stageParticipants.get(index).metaId != participant.metaId) {
                    index++
                }
                stageParticipants.removeAt(index)
                videoUtils?.destroyView(participant)
                // Replacements are taken in page order; any left over are appended after the loop.
                val replacement = participantsToAdd.firstOrNull()
                if (replacement != null) {
                    stageParticipants.add(index, replacement)
                    participantsToAdd.remove(replacement)
                }
            }
            for (participant in participantsToAdd) {
                stageParticipants.add(participant)
            }
            // The smart cast works because hiveController is a val. On this path the selection is
            // the whole stage, self included.
            if (hiveController is HiveController) {
                selectedPeerIds = stageParticipants.snapshot().map { it.metaId }.toMutableSet()
                scope.launch {
                    participantsToRemove.forEach { hiveController.unsubscribeFromPeer(it.metaId) }
                    participantsToAdd.forEach { hiveController.subscribeToPeer(it.metaId) }
                }
            }
        }
        // Page state is recomputed even when listeners are not notified.
        updatePageState(pageNumber)
        if (shouldNotify) {
            emitEvent { it.onActiveParticipantsChanged(stageParticipants.snapshot()) }
        }
    }

    /**
     * Chat-meeting path: requests every added participant, decodes the reply, and replaces
     * chatChannels. Any failure returns early, leaving the old list in place and emitting nothing:
     * no service, a failed request, or a null or undecodable reply.
     */
    private suspend fun refreshAllParticipants() {
        val socketService = socketService
        if (socketService == null) {
            SdkLogger.info("ParticipantController::refreshAllParticipants::socketService not provided")
            return
        }
        val response: ByteArray?
        try {
            response = socketService.requestResponse(BroadcastEvent.GET_ALL_ADDED_PARTICIPANTS.id, null)
        } catch (e: Exception) {
            SdkLogger.error("ParticipantController::refreshAllParticipants::socket request failed ${e.message}")
            return
        }
        if (response == null) {
            SdkLogger.warn("ParticipantController::refreshAllParticipants::socket response is null")
            return
        }
        val allParticipantsResponse: GetAllAddedParticipantsResponse
        try {
            allParticipantsResponse = GetAllAddedParticipantsResponse.ADAPTER.decode(response)
        } catch (e: Exception) {
            SdkLogger.warn("ParticipantController::refreshAllParticipants::failed to decode getAllChatChannelResponse")
            return
        }
        // Cleared only after a successful decode.
        chatChannels.clear()
        for (participant in allParticipantsResponse.participants) {
            chatChannels.add(participant.toParticipantItem())
        }
        // Passes the live list, not a copy; the next refresh rewrites it in place.
        emitEvent { it.onAllParticipantsUpdated(chatChannels) }
    }

    /**
     * Priorities always go into gridState. The grid is rebuilt only when status is true, and that
     * rebuild keeps the current selection rather than resetting it.
     */
    override fun updateActiveParticipantsWithPriorities(peersWithPriority: List<PeerPriority>, status: Boolean) {
        peersWithPriority.forEach { peerPriority ->
            gridState.setPriority(peerPriority.peerId, peerPriority.priority)
        }
        if (status) {
            scope.launch {
                refreshGridParticipantsHive(false)
            }
        }
    }

    override fun addParticipantUpdateListener(
        dyteMeetingParticipant: ParticipantBase,
        dyteParticipantUpdateListener: ParticipantUpdateListener,
    ) {
        // Listeners are keyed by metaId; onPeerIdChanged moves them to the new key when self
        // rejoins.
        participantUpdateMulticaster.addListener(dyteMeetingParticipant.metaId, dyteParticipantUpdateListener)
    }

    fun notifyListeners() {
        // Calls the base emitEvent directly, so it bypasses the roomJoined check in the override
        // below.
        super.emitEvent { it.onParticipantsChanged(ParticipantList(this, hostController, waitlistController)) }
    }

    /**
     * Negative page numbers throw. Hive meetings build the page locally from gridState; other
     * meetings ask the room node with GET_PAGE.
     */
    override suspend fun setPage(pageNumber: Int) {
        SdkLogger.info("ParticipantController::setPage::$pageNumber::current::${getCurrentPage()}")
        if (pageNumber < 0) {
            throw IllegalArgumentException("page number cant be less than 0")
        }
        if (hiveEnabled) {
            if (pageNumber == 0) {
                // In hive mode, page 0 reuses the current selection instead of recomputing it.
                val currentlySelectedIds = selectedPeerIds.toList()

                processNewPage(currentlySelectedIds, pageNumber, pageState.currentPageNumber)
            } else {
                // For a later page in hive mode: active peers that are still joined come first,
                // then the pinned id if it is among them, then a slice of all joined ids.
                val activeList =
                    gridState.activePeerIds()
                // active peers that are still joined, followed by the pinned one among them
                val participantsInStage = activeList.filter { participantId -> participants.any { participant -> participant.metaId == participantId } }
                val pinnedParticipantIfInStage = participantsInStage.filter { participantId -> participantId == pinnedPeerId }
                val restParticipants = participants.map { participant -> participant.metaId }

                val activeParticipants: List<String> = participantsInStage + pinnedParticipantIfInStage

                // Example: 9 per page, 3 active peers and the pinned one among them give itemCount
                // = 9 - 3 - 1 = 5. Page 2 then slices joined ids 5 until 10, clipped to the list
                // size.
                val itemCount = participantInfo.presetInfo.gridConfig.maxParticipantsPerPage - participantsInStage.size - pinnedParticipantIfInStage.size

                val startParticipantIndex = (pageNumber - 1) * (itemCount)
                val endParticipantIndex = pageNumber * (itemCount)
                // An itemCount of zero or less, or a start past the end, gives an empty range, and
                // slice then returns an empty list instead of failing.
                val limitedEndParticipantIndex = if (endParticipantIndex > restParticipants.size) restParticipants.size else endParticipantIndex

                val subList = restParticipants.slice(startParticipantIndex until limitedEndParticipantIndex)

                val selectedPageParticipantsList = activeParticipants + subList

                processNewPage(selectedPageParticipantsList, pageNumber, pageState.currentPageNumber)
            }

            return
        }
        // Recorded before the request, so onSelectedPeersUpdated stops reacting as soon as a later
        // page is requested.
        page = pageNumber
        val payload = mapOf(
            "pageNum" to JsonPrimitive(pageNumber),
        )
        val response =
            socketController.sendMessageParsed(
                RpcMethod.GET_PAGE,
                JsonObject(payload),
            ) as PageResponse
        // The reply was cast to PageResponse. An empty peer list leaves the stage and the page
        // state unchanged.
        if (response.peers.isNotEmpty()) {
            val currentPage = pageState.currentPageNumber
            processNewPage(response.peers, pageNumber, currentPage)
        }
    }

    /**
     * Hive-mode stage update for a list of wanted ids. Existing slots are kept where possible: ids
     * no longer wanted or no longer joined mark their slots for reuse, and new ids either fill
     * those slots or grow the list. The stage is then rebuilt, self is added if there is space,
     * and the selection diff drives the hive subscriptions.
     */
    override suspend fun updateActiveParticipantsHiveNode(peerIds: List<String>, isPageRefresh: Boolean) {
        // This local shadows the participants field, which is reached below as this.participants.
        // distinct gives each id a single slot.
        val participants = stageParticipants.snapshot().map { it.metaId }.distinct().toMutableList()
        val previousStageParticipantsSet = participants.toSet()

        val currentPageIdsSet = peerIds.associateWith { true }

        val indicesToReplace = mutableListOf<Int>()
        participants.forEachIndexed { index, participantId ->
            if (!currentPageIdsSet.containsKey(participantId) || this.participants.none { it.metaId == participantId }) {
                indicesToReplace.add(index)
            }
        }

        // Example: stage [A, B, C] and peerIds [A, D]. B and C mark slots 1 and 2 for reuse. D is
        // new and the list is not shorter than peerIds, so D takes slot 1, giving [A, D, C].
        peerIds.forEach { peerId ->
            if (!previousStageParticipantsSet.contains(peerId)) {
                if (participants.size < peerIds.size) {
                    participants.add(peerId)
                } else {
                    val indexToReplace = indicesToReplace.removeFirstOrNull()
                    if (indexToReplace != null) {
                        participants[indexToReplace] = peerId
                    }
                }
            }
        }

        // Stable sort that moves wanted ids to the front and keeps their order. Unwanted ids such
        // as C in the example end up last.
        participants.sortWith(compareBy<String> { !currentPageIdsSet.containsKey(it) })

        stageParticipants.clear()

        // Ids with no joined participant are logged and skipped, so the stage can end up shorter
        // than the id list.
        participants.forEach { participantId ->
            this.participants.find { it.metaId == participantId }?.let {
                stageParticipants.add(it)
            } ?: run {
                SdkLogger.info("updateActiveParticipants::participant_not_in_joined_list $participantId ")
            }
        }

        // Self takes a slot only when the list is below the page size, and in webinars only while
        // self is on stage.
        if (participants.size < participantInfo.presetInfo.gridConfig.maxParticipantsPerPage) {
            if (meetingType == MeetingType.WEBINAR) {
                if (selfParticipant.stageStatus == StageStatus.ON_STAGE) {
                    stageParticipants.add(selfParticipant)

                    participants.add(selfParticipant.metaId)
                }
            } else {
                stageParticipants.add(selfParticipant)

                participants.add(selfParticipant.metaId)
            }
        }

        updatePageState(pageState.currentPageNumber)

        // A change means a different count or any id that is new; a change of order alone does not
        // notify.
        val isChangedStageList = participants.size != previousStageParticipantsSet.size || (participants.any { !previousStageParticipantsSet.contains(it) })
        if (isChangedStageList) {
            emitEvent { it.onActiveParticipantsChanged(stageParticipants.snapshot()) }
        }

        if (isPageRefresh) {
            // A page refresh forgets the old selection, so every id in peerIds counts as newly
            // added and is subscribed again.
            selectedPeerIds = LinkedHashSet()
        }

        val newSelectedPeersSet = peerIds.toMutableSet()

        val peersRemovedFromSelectedPeers =
            selectedPeerIds
                .filter { !newSelectedPeersSet.contains(it) }

        val peersAddedToSelectedPeers =
            newSelectedPeersSet
                .filter { !selectedPeerIds.contains(it) }

        selectedPeerIds = newSelectedPeersSet

        // When the selection is unchanged the method returns here and makes no hive calls.
        if (peersAddedToSelectedPeers.isEmpty() && peersRemovedFromSelectedPeers.isEmpty()) {
            SdkLogger.info("ParticipantController::updateActiveParticipants::current_selected_peers_are_same")
            return
        }

        // notify hive for newly selected peers
        if (hiveEnabled) {
            // Self is never unsubscribed. Peers that are unsubscribed also lose their video view.
            peersRemovedFromSelectedPeers.filter { it != selfParticipant.metaId }.forEach { peerId ->
                (hiveController as HiveController).unsubscribeFromPeer(peerId)
                this.participants.find { it.metaId == peerId }?.let {
                    videoUtils?.destroyView(it)
                }
            }
            peersAddedToSelectedPeers.forEach { peerId ->
                (hiveController as HiveController).subscribeToPeer(peerId)
            }
        }
    }

    /**
     * Acts only on page 0. It keeps active on-stage peers in gridState's sorted order, tops them
     * up with other on-stage participants, and passes the result to
     * updateActiveParticipantsHiveNode with status as the page-refresh flag.
     */
    override suspend fun refreshGridParticipantsHive(status: Boolean) {
        if (getCurrentPage() != 0) {
            return
        }
        val onStageParticipants =
            participants.snapshot()
                .filter { it.stageStatus == StageStatus.ON_STAGE }
                .map { it.metaId }
                .toSet()
        val currentActiveParticipants = gridState.sortedPeerIds()
        val currentPage = getCurrentPage()

        if (currentPage != 0) {
            SdkLogger.info("ParticipantController::refreshGridParticipants::not_refreshing_grid_in_not_active_grid_mode")
            return
        }

        // one grid slot is kept for the self participant when it is on stage
        val maxAllowedParticipants =
            if (selfParticipant.stageStatus == StageStatus.ON_STAGE) {
                participantInfo.presetInfo.gridConfig.maxParticipantsPerPage - 1
            } else {
                participantInfo.presetInfo.gridConfig.maxParticipantsPerPage
            }

        val currentActiveParticipantsInStage =
            currentActiveParticipants
                .filter { it != selfParticipant.metaId }
                .filter { it in onStageParticipants }
                .toSet()

        // Example: 6 per page with self on stage allows 5, so 2 active on-stage peers leave room
        // to append 3 more on-stage participants in join order. With 7 active peers the value is
        // -2 and the first 5 active peers are kept.
        val numberOfSelectedPeers = maxAllowedParticipants - currentActiveParticipantsInStage.size

        val finalParticipantSelection =
            if (numberOfSelectedPeers >= 0) {
                SdkLogger.info("ParticipantController::refreshGridParticipants::adding_peers")
                val participantsToAppend =
                    onStageParticipants
                        .filter { it !in currentActiveParticipantsInStage }
                        .filter { it != selfParticipant.metaId }
                currentActiveParticipantsInStage + participantsToAppend.take(numberOfSelectedPeers)
            } else {
                // take keeps the first maxAllowedParticipants ids in gridState's sorted order,
                // because toSet preserves that order.
                currentActiveParticipantsInStage.take(maxAllowedParticipants)
            }

        return updateActiveParticipantsHiveNode(finalParticipantSelection.toMutableList(), status)
    }

    fun getActiveSpeakerId(): String? = activeSpeakerId

    @Throws(InterruptedException::class)
    override fun updatePeerStageStatus(peerId: String, updatedStageStatus: StageStatus): GridParticipantsUpdater.PeerStageUpdateResult? =
        runBlocking(scope.coroutineContext) {
            // Returns null for an unknown peer or an unchanged status, so callers can tell that
            // nothing happened.
            val peer = participants.find { it.metaId == peerId } ?: return@runBlocking null
            val oldStatus = peer.stageStatus
            if (oldStatus == updatedStageStatus) return@runBlocking null

            peer.stageStatus = updatedStageStatus
            // Per-participant listeners hear the new status asynchronously, while notifyListeners
            // sends the whole list straight away.
            dispatchParticipantUpdate(peerId) { it.onStageStatusUpdated(peer.stageStatus) }
            notifyListeners()

            GridParticipantsUpdater.PeerStageUpdateResult(
                oldStatus = oldStatus,
                participant = peer,
            )
        }

    override fun getCurrentPage(): Int = pageState.currentPageNumber

    override fun getPageState(): GridInfo = pageState

    /**
     * Null when nothing is pinned or when the pinned id is not among the joined participants.
     */
    fun getPinnedParticipant(): Participant? = participants.find { it.metaId == pinnedPeerId }

    @get:JvmName("pinnedParticipant")
    val pinnedParticipant: Participant? get() = getPinnedParticipant()

    /** Rebuilds the grid after a stage change: the hive grid from its priorities, else the current page. */
    fun syncGrid() {
        scope.launch {
            // Non-hive meetings request the current page again from the room node.
            if (hiveEnabled) refreshGridParticipantsHive(false) else setPage(getCurrentPage())
        }
    }

    /**
     * Throws IllegalStateException for meeting types without media, and also when videoUtils is
     * missing or returns no view.
     */
    override fun getScreenShareView(dyteMeetingParticipant: Participant): VideoView {
        if (!MeetingTypeUtils.hasMedia(meetingType)) {
            SdkLogger.error("ParticipantController::getScreenShareView::cannot create screenShareView in a CHAT meeting")
            throw IllegalStateException("ScreenShareView not available in CHAT meeting")
        }

        val screenShareView = videoUtils?.getScreenShareView(dyteMeetingParticipant)
        if (screenShareView != null) return screenShareView

        SdkLogger.error("ParticipantController::getScreenShareView::videoUtils is null")
        throw IllegalStateException("Failed to get screenShareView")
    }

    /**
     * Builds summaries only for participants that are sharing their screen; these are sent to the
     * MediaSession notifier whenever screen sharing starts or ends.
     */
    fun getParticipantModels(): List<ParticipantSummary> =
        participants.filter { it.screenShareTrack != null }.map { participant -> ParticipantSummary.fromParticipant(participant) }

    /**
     * Null when videoUtils is absent.
     */
    override fun getVideoView(dyteMeetingParticipant: Participant): VideoView? =
        videoUtils?.getVideoView(dyteMeetingParticipant)

    override fun onWebSocketServiceRoomJoined(webSocketJoinRoomModel: RoomJoinedModel) {
        // Self is added first, and only once, so the peers from the join model come after it in
        // the list.
        if (participants.find { it.metaId == selfParticipant.metaId } == null) {
            participants.add(selfParticipant)
        }
        if (webSocketJoinRoomModel.peers.isNotEmpty()) {
            webSocketJoinRoomModel.peers.forEach { peer ->
                addMeetingPeer(peer)
            }
        }

        // A non-empty pinned id is stored even if that peer is absent, but the pin events fire
        // only when the peer is found.
        webSocketJoinRoomModel.pinnedPeerId.takeIf { !it.isNullOrEmpty() }?.let { pinnedPeerId ->

            this.pinnedPeerId = pinnedPeerId

            val pinnedParticipant = participants.find { it.metaId == this.pinnedPeerId }
            pinnedParticipant?.let {
                dispatchParticipantUpdate(it.metaId) { listener -> listener.onPinned() }
                emitEvent { listener ->
                    listener.onParticipantPinned(pinnedParticipant)
                }
            }
        }
    }

    override fun onWebSocketRoomState(webSocketRoomStateModel: WebSocketRoomStateModel) {
        // Every peer goes through addMeetingPeer, which does not add a duplicate to the list but
        // still emits a join event for it.
        webSocketRoomStateModel.roomState.peers.forEach { peer ->
            addMeetingPeer(peer)
        }
    }

    /** The local participant rejoined under [newPeerId]: its listeners follow it. */
    fun changePeerId(oldPeerId: String, newPeerId: String) = onPeerIdChanged(oldPeerId, newPeerId)

    override fun onPeerIdChanged(
        oldPeerId: String,
        newPeerId: String,
    ) {
        // Per-participant listeners follow the id change. Listeners of the list-wide events are
        // not affected.
        participantUpdateMulticaster.transferListeners(oldPeerId, newPeerId)
        participantUpdateMulticaster.removeListeners(oldPeerId)
    }

    override suspend fun handleSocketServiceRoomJoined() {
        // Runs on scope's context. Livestreams need nothing here, chat meetings load their channel
        // list, and other hive meetings fill peerInfoCache before peers join.
        withContext(scope.coroutineContext) {
            when (meetingType) {
                MeetingType.LIVESTREAM -> {
                }
                MeetingType.CHAT -> {
                    refreshAllParticipants()
                }
                else -> {
                    if (hiveEnabled) {
                        cacheHiveRoomPeersInfo()
                    }
                }
            }
        }
    }

    fun notifyParticipantAudioChanged(participant: ParticipantBase) {
        // Sends the participant's current audioEnabled value to that participant's own listeners.
        dispatchParticipantUpdate(participant.metaId) { it.onAudioUpdate(participant.audioEnabled) }
    }

    /**
     * Turning video off also destroys the participant's view. Turning it on only stores the track;
     * the view comes from getVideoView.
     */
    override fun onParticipantVideoOff(participant: Participant) {
        participant.videoEnabled = false
        videoUtils?.destroyView(participant)
        notifyParticipantChanged(participant)
    }

    override fun onParticipantVideoOn(
        participant: Participant,
        videoTrack: g1_2,
    ) {
        participant.videoEnabled = true
        participant.videoTrack = videoTrack
        notifyParticipantChanged(participant)
    }

    /**
     * An unknown peer id is logged and ignored. No list-wide event is emitted, only the
     * per-participant audio update.
     */
    fun onPeerAudioMuted(webSocketPeerMuteModel: WebSocketPeerMuteModel) {
        val joinedParticipant = participants.find { it.metaId == webSocketPeerMuteModel.peerId }
        if (joinedParticipant == null) {
            SdkLogger.warn("ParticipantController::onPeerAudioMuted::joinedParticipant with peerId ${webSocketPeerMuteModel.peerId} not found")
            return
        }
        joinedParticipant.audioEnabled = false

        notifyParticipantAudioChanged(joinedParticipant)
    }

    /**
     * Every event is followed by onParticipantsChanged with a new ParticipantList, and both are
     * dropped while self has not joined the room.
     */
    override fun emitEvent(event: (ParticipantUpdateEvent) -> Unit) {
        if (!selfParticipant.roomJoined) {
            return
        }
        super.emitEvent(event)
        super.emitEvent { it.onParticipantsChanged(ParticipantList(this, hostController, waitlistController)) }
    }

    fun onPeerAudioUnmuted(webSocketPeerMuteModel: WebSocketPeerMuteModel) {
        val joinedParticipant = participants.find { it.metaId == webSocketPeerMuteModel.peerId }
        if (joinedParticipant == null) {
            SdkLogger.warn("ParticipantController::onPeerAudioUnmuted::joinedParticipant with peerId ${webSocketPeerMuteModel.peerId} not found")
            return
        }
        joinedParticipant.audioEnabled = true
        notifyParticipantAudioChanged(joinedParticipant)
    }

    /**
     * Builds the participant from hive info or directly from the payload. Hidden or removed peers
     * are set aside, the rest are added once, and in non-hive meetings the newcomer fills an open
     * stage slot.
     */
    fun addMeetingPeer(meetingPeerUser: WebSocketMeetingPeerUser) {
        val newParticipant =
            if (hiveEnabled) {
                getHiveJoinedMeetingParticipant(meetingPeerUser)
            } else {
                WebSocketMeetingPeerUser.fromPayload(meetingPeerUser, selfParticipant, this, hostController)
            }

        // hidden or removed peers wait outside the room, except the self participant
        if ((newParticipant.flags.hidden || newParticipant.flags.isRemoved) && newParticipant.metaId != selfParticipant.metaId) {
            waitingParticipants.add(newParticipant)
            return
        }
        // A repeated join keeps the existing object in the list, but onParticipantJoin still fires
        // with the newly built one.
        if (participants.find { it.metaId == newParticipant.metaId } == null) {
            participants.add(newParticipant)
        }

        updatePageState(pageState.currentPageNumber)
        emitEvent { it.onParticipantJoin(newParticipant) }

        // Hive meetings never fill the stage here, because their grid comes from priorities.
        // Pinned-only peers also stay off the stage.
        if (stageParticipants.size < participantInfo.presetInfo.gridConfig.maxParticipantsPerPage) {
            if (!newParticipant.flags.isPinnedOnly && stageParticipants.find { it.metaId == newParticipant.metaId } == null && !hiveEnabled) {
                stageParticipants.add(newParticipant)
                emitEvent { it.onActiveParticipantsChanged(stageParticipants.snapshot()) }
            }
        }
    }

    /**
     * Suspend wrapper that lets chatEventCoroutine reuse the join handling.
     */
    private suspend fun dispatchJoinRoomEvent(type: Int, bs: ByteArray?) = handleJoinRoomEvent(type, bs)

    /** A peer the hive told of: added as a room-node join would add it. */
    fun addParticipant(meetingPeerUser: WebSocketMeetingPeerUser) = addMeetingPeer(meetingPeerUser)

    /**
     * Handles both a joined peer leaving and a waitlisted one. For a waitlisted peer it only drops
     * the waitlist entry.
     */
    fun onPeerLeft(webSocketPeerLeftModel: WebSocketPeerLeftModel) {
        val leavingParticipant = participants.find { it.metaId == webSocketPeerLeftModel.peerId }
        val isInWaitlist =
            if (leavingParticipant == null) {
                waitingParticipants.removeIf { it.metaId == webSocketPeerLeftModel.peerId }
            } else {
                false
            }
        // Computed before removal, because the hive refresh at the end depends on whether the peer
        // was visible on page 0.
        val isOnSingleLayoutPage = stageParticipants.snapshot().any { it.metaId == leavingParticipant?.metaId } && pageState.currentPageNumber == 0

        if (!isInWaitlist) {
            leavingParticipant?.let { participant ->
                if (participant.screenShareTrack != null) {
                    videoUtils?.destroyScreenShareView(participant)
                    emitEvent { it.onScreenShareEnded(participant) }
                }

                // if the leaving participant is pinned, remove the pin
                if (pinnedPeerId != null && participant.metaId == pinnedPeerId) {
                    val oldVideoPinParticipant = participants.find { it.metaId == pinnedPeerId }
                    pinnedPeerId = null
                    oldVideoPinParticipant?.let {
                        dispatchParticipantUpdate(oldVideoPinParticipant.metaId) { listener -> listener.onUnpinned() }
                        emitEvent { listener ->
                            listener.onParticipantUnpinned(oldVideoPinParticipant)
                        }
                    }
                }
                // Order of removal: list, view, stage, then page state, so the page reload
                // launched below sees the smaller list.
                participants.remove(participant)
                videoUtils?.destroyView(participant)
                val participantRemovedFromStage = stageParticipants.removeIf { it.metaId == participant.metaId }
                updatePageState(pageState.currentPageNumber)
                // The page is reloaded whether or not the peer was on stage; only an emptied stage
                // moves the grid back a page.
                if (participantRemovedFromStage) {
                    if (!stageParticipants.isEmpty) {
                        scope.launch {
                            setPage(getCurrentPage())
                        }
                    } else {
                        // the page became empty, fall back to the previous one
                        scope.launch {
                            // From page 3 with several pages the grid goes to page 2. From page 1,
                            // or with a single page, it resets to page 0.
                            if (getCurrentPage() > 1 && pageState.pageCount > 1) {
                                setPage(getCurrentPage() - 1)
                            } else {
                                setPage(0)
                            }
                        }
                    }
                } else {
                    scope.launch {
                        setPage(getCurrentPage())
                    }
                }

                emitEvent { it.onParticipantLeave(participant) }
            }
        }

        // Hive grids on page 0 rebuild from priorities whenever a visible tile has left.
        if (hiveEnabled && isOnSingleLayoutPage) {
            scope.launch {
                refreshGridParticipantsHive(false)
            }
        }
    }

    /**
     * Notifies the list listeners, the participant's own listeners and the MediaSession notifier,
     * which receives the current screen-share summaries.
     */
    override fun onPeerScreenShareStarted(participant: Participant) {
        emitEvent { it.onScreenShareStarted(participant) }
        dispatchParticipantUpdate(participant.metaId) { it.onScreenShareStarted() }
        flutterNotifier.notifyEvent(
            ControllerEvent.ParticipantsChanged(
                participants = getParticipantModels(),
            ),
        )
    }

    override fun onPeerScreenSharedEnded(participant: Participant) {
        val screenSharingParticipant = participants.find { it.metaId == participant.metaId }
        if (screenSharingParticipant == null) {
            SdkLogger.warn("ParticipantController::onPeerScreenSharedEnded::screenSharingParticipant with peerId ${participant.metaId} not found")
            return
        }
        emitEvent { it.onScreenShareEnded(participant) }
        dispatchParticipantUpdate(screenSharingParticipant.metaId) { it.onScreenShareEnded() }
        flutterNotifier.notifyEvent(
            ControllerEvent.ParticipantsChanged(
                participants = getParticipantModels(),
            ),
        )
        // The view is destroyed last, after every listener has heard that sharing ended.
        videoUtils?.destroyScreenShareView(screenSharingParticipant)
    }

    /**
     * In hive meetings the model id is treated as a peer id. Otherwise it is a consumer id, looked
     * up in consumerController.
     */
    fun onConsumerClosed(webSocketConsumerClosedModel: WebSocketConsumerClosedModel) {
        val consumerId = webSocketConsumerClosedModel.id
        if (hiveEnabled) {
            val participant = participants.find { it.metaId == consumerId }
            if (participant == null) {
                SdkLogger.warn("ParticipantController::onPeerVideoMuted::joinedParticipant with peerId $consumerId not found")
                return
            }
            participant.videoEnabled = false
            videoUtils?.destroyView(participant)
            notifyParticipantChanged(participant)
        } else {
            // Audio consumers change nothing here.
            if ("audio" == consumerController?.getConsumerKind(consumerId)) {
                return
            }
            val appData: ConsumerAppData? = consumerController?.getConsumerAppData(consumerId)
            appData?.let {
                val peerId = it.peerId
                val participant = participants.find { joined -> joined.metaId == peerId }
                if (participant == null) {
                    SdkLogger.warn("ParticipantController::onPeerVideoMuted::joinedParticipant with peerId $peerId not found")
                    return
                }
                // When appData.isRemoved is false, camera video is turned off. When it is true,
                // the screen-share branch runs: it clears the track and leaves videoEnabled as it
                // was.
                if (appData.isRemoved.not()) {
                    participant.videoEnabled = false
                    videoUtils?.destroyView(participant)
                    notifyParticipantChanged(participant)
                    return
                }
                participant.screenShareTrack = null

                videoUtils?.destroyScreenShareView(participant)
                emitEvent { listener -> listener.onScreenShareEnded(participant) }
            } ?: run {
                SdkLogger.warn("ParticipantController::onPeerVideoMuted::appData for consumerId $consumerId not found")
            }
        }
    }

    fun onPeerVideoUnmuted(webSocketConsumerClosedModel: WebSocketConsumerResumedModel) {
        // Only hive meetings act. The track itself is not touched; only the flag changes and the
        // participant's listeners are told.
        if (hiveEnabled) {
            val joinedParticipant = participants.find { it.metaId == webSocketConsumerClosedModel.peerId }
            if (joinedParticipant == null) {
                SdkLogger.warn("ParticipantController::onPeerVideoUnmuted::joinedParticipant with peerId ${webSocketConsumerClosedModel.peerId} not found")
                return
            }
            joinedParticipant.videoEnabled = true
            notifyParticipantChanged(joinedParticipant)
        }
    }

    /**
     * A null id unpins. Any other id is stored and, in hive meetings, subscribed, even if no
     * participant with that id has joined.
     */
    fun onPinPeer(peerId: String?) {
        SdkLogger.info("ParticipantController::onPinPeer::$peerId")
        if (peerId == null) {
            pinnedPeerId?.let { pinnedPeerId ->
                val oldVideoPinParticipant = participants.find { it.metaId == pinnedPeerId }
                // If the stored pin names no joined participant, pinnedPeerId keeps its value.
                oldVideoPinParticipant?.let {
                    this.pinnedPeerId = null
                    dispatchParticipantUpdate(it.metaId) { listener -> listener.onUnpinned() }
                    emitEvent { listener -> listener.onParticipantUnpinned(oldVideoPinParticipant) }
                }
            }
        } else {
            pinnedPeerId = peerId

            val participant = participants.find { it.metaId == pinnedPeerId }
            participant?.let {
                dispatchParticipantUpdate(it.metaId) { listener -> listener.onPinned() }
                emitEvent { listener -> listener.onParticipantPinned(participant) }
            }

            if (hiveController is HiveController) {
                scope.launch {
                    hiveController.subscribeToPeer(peerId)
                }
            }
        }
    }

    /**
     * Acts only while page is 0. Non-hive meetings turn the selection directly into page 0; hive
     * meetings turn it into priorities.
     */
    fun onSelectedPeersUpdated(webSocketSelectedPeersModel: WebSocketSelectedPeersModel) {
        if (page == 0) {
            val peerIds = ArrayList<String>()
            peerIds.addAll(webSocketSelectedPeersModel.peerIds)
            val compulsoryPeerIds = ArrayList<String>()
            compulsoryPeerIds.addAll(webSocketSelectedPeersModel.compulsoryPeerIds ?: emptyList())
            if (!hiveEnabled) {
                // Without hive, self is added when the server selected it or when self is on stage.
                if (webSocketSelectedPeersModel.peerIds.contains(selfParticipant.metaId) ||
                    selfParticipant.stageStatus == StageStatus.ON_STAGE
                ) {
                    peerIds.add(selfParticipant.metaId)
                }
                processNewPage(peerIds, 0, pageState.currentPageNumber)
            } else {
                // selected peers get positive priorities in order, compulsory peers negative ones
                val peersWithPriority = peerIds.mapIndexed { index, peerId -> PeerPriority(peerId, index + 1) }.toMutableList()
                // Example: peerIds [A, B] and compulsory [C] give A = 1, B = 2 and C = -1.
                peersWithPriority.addAll(compulsoryPeerIds.mapIndexed { index, peerId -> PeerPriority(peerId, -(index + 1)) })
                if (peersWithPriority.size > 0) {
                    updateActiveParticipantsWithPriorities(peersWithPriority)
                }
            }
        }
    }

    /**
     * Ignored off page 0. On page 0 the priorities are stored and the grid is rebuilt.
     */
    override fun updateGridPriorities(entries: List<PeerPriority>) {
        if (getCurrentPage() != 0) {
            return
        }
        updateActiveParticipantsWithPriorities(entries.toMutableList(), true)
    }

    fun notifyParticipantChanged(participant: ParticipantBase) {
        // Per-participant video update only; no list-wide event is emitted.
        dispatchParticipantUpdate(participant.metaId) { it.onVideoUpdate(participant.videoEnabled) }
    }

    /**
     * Drops the hive info and every per-participant listener; the participant lists themselves are
     * left as they are.
     */
    fun clearCaches() {
        peerInfoCache.clear()
        participantUpdateMulticaster.clear()
    }

    override fun removeParticipantUpdateListener(
        dyteMeetingParticipant: ParticipantBase,
        dyteParticipantUpdateListener: ParticipantUpdateListener,
    ) {
        participantUpdateMulticaster.removeListener(dyteMeetingParticipant.metaId, dyteParticipantUpdateListener)
    }

    companion object {
        /**
         * Maps a broadcast channel to the item type kept in chatChannels.
         */
        private fun ChatChannel.toParticipantItem(): ParticipantItem = ParticipantItem(id = id, name = name, imageUrl = imageUrl, type = type)

        /**
         * The three stage states map one-to-one; any other value becomes OFF_STAGE.
         */
        private fun StageStatus.toWebSocketStageStatus(): WebSocketStageStatus = when (this) {
            StageStatus.ON_STAGE -> WebSocketStageStatus.ON_STAGE
            StageStatus.REQUESTED_TO_JOIN_STAGE -> WebSocketStageStatus.REQUESTED_TO_JOIN_STAGE
            StageStatus.ACCEPTED_TO_JOIN_STAGE -> WebSocketStageStatus.ACCEPTED_TO_JOIN_STAGE
            else -> WebSocketStageStatus.OFF_STAGE
        }
    }


    // Reports the first list to the hive as active speakers, then the second list as peers that left.
    private suspend fun processNewPageCoroutine(addedParticipants:List<Participant>,speaking:List<Participant>) = run<Unit> {
         // Goes through the hive getter, whose cast throws unless hiveController is a
         // HiveController.
         addedParticipants.forEach {
            hive.handleActiveSpeaker(it.id)
        }
        speaking.forEach{
            hive.onPeerLeft(it.id)
        }
    }

    /**
     * Forwards to handleJoinRoomEvent, so only the JOIN_ROOM id has any effect.
     */
    private suspend fun chatEventCoroutine(id:Int,ack:ByteArray)=run<Unit>{
        dispatchJoinRoomEvent(id,ack)
    }



    /**
     * Function object that hands its participant to the adapter's pending list; like the classes
     * that follow, it wraps a single call so it can be passed wherever a lambda is expected.
     */
    private class AddPendingItemConsumer(private val item:Participant) : (ParticipantsAdapter) -> Unit {
        override fun invoke(value:ParticipantsAdapter) {
            value.addPendingItem(item)
        }
    }

    /**
     * Stateless, so a single object serves every call.
     */
    private object ResetConsumer : (ParticipantsView) -> Unit {
        override fun invoke(value:ParticipantsView) {
            value.resetView()
        }
    }

    private class AddItemConsumer(private val item:Participant) : (ParticipantsView) -> Unit {
        override fun invoke(value:ParticipantsView) {
            value.addItem(item)
        }
    }

    /**
     * Matches on id, not metaId, unlike the lookups in the controller's methods.
     */
    private class LookupIdFilter(private val id:String) : (Participant) -> Boolean {
        override fun invoke(e:Participant):Boolean{
            return e.id==id
        }
    }

    private object DetachConsumer : (ParticipantsView) -> Unit {
        override fun invoke(value:ParticipantsView) {
            value.detachView()
        }
    }

    /**
     * The one filter here that tests peerId rather than comparing ids.
     */
    private object HasValueFilter : (Participant) -> Boolean {
        override fun invoke(e:Participant):Boolean{
            return e.peerId != null
        }
    }

    /**
     * Adds the item, then asks the adapter to refresh.
     */
    private class AddItemAndRefreshConsumer(private val item:Participant) : (ParticipantsAdapter) -> Unit {
        override fun invoke(value:ParticipantsAdapter) {
            value.addItem(item)
            value.refresh()
        }
    }

    private object DisposeConsumer : (ParticipantsAdapter) -> Unit {
        override fun invoke(value:ParticipantsAdapter) {
            value.disposeSession()
        }
    }

    private class FindIdFilter(private val id:String) : (Participant) -> Boolean {
        override fun invoke(e:Participant):Boolean{
            return e.id==id
        }
    }

    private object FlushConsumer : (ParticipantsView) -> Unit {
        override fun invoke(value:ParticipantsView) {
            value.flushView()
        }
    }

    private class SameIdFilter(private val item:Participant) : (Participant) -> Boolean {
        override fun invoke(e:Participant):Boolean{
            return e.id==item.id
        }
    }

    private class UpdateItemConsumer(private val item:Participant) : (ParticipantsAdapter) -> Unit {
        override fun invoke(value:ParticipantsAdapter) {
            value.updateItem(item)
        }
    }

    private class ReplaceItemAndRefreshConsumer(private val item:Participant) : (ParticipantsAdapter) -> Unit {
        override fun invoke(value:ParticipantsAdapter) {
            value.replaceItem(item)
            value.refresh()
        }
    }

    /**
     * Reads chat.messages() each time it is invoked, not when it is constructed.
     */
    private class SetDataConsumer(private val chat:ChatMessages) : (ParticipantsView) -> Unit {
        override fun invoke(value:ParticipantsView) {
            value.setData(chat.messages())
        }
    }

    private object StopConsumer : (ParticipantsView) -> Unit {
        override fun invoke(value:ParticipantsView) {
            value.stopView()
        }
    }

    /**
     * Maps a participant to its id.
     */
    private class IdMapper : (Participant) -> String {
        override fun invoke(e:Participant):String{
            return e.id
        }
    }

    /**
     * Reads item.element on each call, so reassigning the ref changes which participant matches.
     */
    private class SameIdAsItemFilter(private val item:Ref.ObjectRef<Participant>) : (Participant) -> Boolean {
        override fun invoke(e:Participant):Boolean{
            return e.id==item.element.id
        }
    }

    /**
     * True for strings that are not keys of map; the Boolean values are never read.
     */
    private class NotInMapFilter(private val map:Map<String, Boolean>) : (String) -> Boolean {
        override fun invoke(e:String):Boolean{
            return e !in map
        }
    }

    /**
     * Applies whatever participant the ref holds at the moment of invocation.
     */
    private class ItemListApplier(private val participant:Ref.ObjectRef<Participant>) : (ParticipantsAdapter) -> Unit {
        override fun invoke(value:ParticipantsAdapter) {
            value.applyItem(participant.element)
        }
    }


    /**
     * Inner class, so it reads this controller's stage snapshot every time it runs.
     */
    private inner class PeerIdsConsumer : (ParticipantsAdapter) -> Unit {
        override fun invoke(value:ParticipantsAdapter) {
            value.sendIds(getStageParticipants().map(Participant::id))
        }
    }

    private class IdEqualsFilter(private val id:String) : (Participant) -> Boolean {
        override fun invoke(e:Participant):Boolean{
            return e.id==id
        }
    }

    /**
     * Calls replaceItem and then refresh on the adapter.
     */
    private class RemoveItemAndRefreshConsumer(private val item:Participant) : (ParticipantsAdapter) -> Unit {
        override fun invoke(value:ParticipantsAdapter) {
            value.replaceItem(item)
            value.refresh()
        }
    }

    private inner class StageIdsConsumer : (ParticipantsAdapter) -> Unit {
        override fun invoke(value:ParticipantsAdapter) {
            value.sendIds(getStageParticipants().map(Participant::id))
        }
    }

    private inner class ParticipantIdsConsumer : (ParticipantsAdapter) -> Unit {
        override fun invoke(value:ParticipantsAdapter) {
            value.sendIds(getStageParticipants().map(Participant::id))
        }
    }

    private class RemoveItemConsumer(private val item:Participant) : (ParticipantsAdapter) -> Unit {
        override fun invoke(value:ParticipantsAdapter) {
            value.removeItem(item)
        }
    }

    private class NestedIdMatchFilter(private val id:String) : (Participant) -> Boolean {
        override fun invoke(e:Participant):Boolean{
            return e.id==id
        }
    }

    /**
     * Sends a copy of chatChannels taken at the moment of invocation.
     */
    private inner class PendingParticipantsConsumer : (ParticipantsAdapter) -> Unit {
        override fun invoke(value:ParticipantsAdapter) {
            value.setPending(getChatChannels())
        }
    }

    private class RemovePendingItemConsumer(private val item:Participant) : (ParticipantsAdapter) -> Unit {
        override fun invoke(value:ParticipantsAdapter) {
            value.removePendingItem(item)
        }
    }

    private class IdMatchFilter(private val id:String) : (Participant) -> Boolean {
        override fun invoke(e:Participant):Boolean{
            return e.id==id
        }
    }

    private class MatchingIdFilter(private val id:String) : (Participant) -> Boolean {
        override fun invoke(e:Participant):Boolean{
            return e.id==id
        }
    }

    /**
     * Matches participants whose id equals the leave event's id.
     */
    private class MatchesSourceIdFilter(private val event:PeerLeftEvent) : (Participant) -> Boolean {
        override fun invoke(e:Participant):Boolean{
            return e.id==event.id
        }
    }

    private class MatchesTargetIdFilter(private val event:PeerEvent) : (Participant) -> Boolean {
        override fun invoke(e:Participant):Boolean{
            return e.id==event.id
        }
    }

    /**
     * Compares the participant id with the target event's id.
     */
    private class MatchesOwnerIdFilter(private val event:TargetEvent) : (Participant) -> Boolean {
        override fun invoke(e:Participant):Boolean{
            return e.id==event.id
        }
    }

    private class MatchesPeerIdFilter(private val event:PeerEvent) : (Participant) -> Boolean {
        override fun invoke(e:Participant):Boolean{
            return e.id==event.id
        }
    }

    private class IdMatchPredicate(private val id:String) : (Participant) -> Boolean {
        override fun invoke(e:Participant):Boolean{
            return e.id==id
        }
    }
}
