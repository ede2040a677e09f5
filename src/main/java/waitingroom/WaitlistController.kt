package waitingroom

import app.chat.WaitlistedParticipant
import app.events.EventEmitter
import app.events.RoomEventListener
import app.evbenor.models.SelfParticipant
import app.meeting.ParticipantController
import dyte.core.DyteResult
import host.RoomNodeController
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import listeners.WaitlistListener
import observability.SdkLogger

/**
 * The meeting's waiting room: the peers waiting to be let in, and a host's admitting and
 * rejecting them. The room-node controller feeds it the socket's waitlist events and sends the
 * host's answers.
 */
abstract class WaitlistController(
    private val internalEventsEmitter: EventEmitter<RoomEventListener>,
    protected val selfParticipant: SelfParticipant,
    protected val scope: CoroutineScope,
    private val participantController: ParticipantController,
    private val hostController: RoomNodeController,
) : RoomEventListener {
    protected val logger = SdkLogger

    private val waitlisted = CopyOnWriteArrayList<WaitlistedParticipant>()

    /** The peers waiting now, in the order they came. */
    val waitlistedParticipants: List<WaitlistedParticipant> get() = waitlisted.toList()

    /** Told of each peer that starts waiting; the meeting core hands it on to its waiting-room listeners. */
    internal var requestListener: WaitlistListener? = null

    protected abstract suspend fun acceptWaitlistedRequestInternal(participant: WaitlistedParticipant): DyteResult<Unit, Exception>

    protected abstract suspend fun rejectWaitlistedRequestInternal(participant: WaitlistedParticipant): DyteResult<Unit, Exception>

    protected abstract suspend fun acceptAllWaitingRequestsInternal(
        participants: List<WaitlistedParticipant>
    ): DyteResult<List<WaitlistedParticipant>, Exception>

    /** A host lets the peer in; it leaves the list once the server has it. */
    suspend fun acceptWaitlistedRequest(participant: WaitlistedParticipant): DyteResult<Unit, Exception> {
        val result = acceptWaitlistedRequestInternal(participant)
        if (result is DyteResult.Success) removeWaitlisted(participant.id)
        return result
    }

    suspend fun rejectWaitlistedRequest(participant: WaitlistedParticipant): DyteResult<Unit, Exception> {
        val result = rejectWaitlistedRequestInternal(participant)
        if (result is DyteResult.Success) removeWaitlisted(participant.id)
        return result
    }

    /** Accepts the peer without waiting for the answer (a button's click). */
    fun acceptLater(participant: WaitlistedParticipant) {
        scope.launch { acceptWaitlistedRequest(participant) }
    }

    fun rejectLater(participant: WaitlistedParticipant) {
        scope.launch { rejectWaitlistedRequest(participant) }
    }

    suspend fun acceptAllWaitingRequests(): DyteResult<List<WaitlistedParticipant>, Exception> {
        val result = acceptAllWaitingRequestsInternal(waitlistedParticipants)
        if (result is DyteResult.Success) result.value.forEach { removeWaitlisted(it.id) }
        return result
    }

    override fun onRoomJoined(webSocketJoinRoomModel: socket.WebSocketJoinRoomModel) {
        waitlisted.clear()
    }

    /** A peer started waiting; a repeated event for the same peer is ignored. */
    protected fun onWaitlistPeerAdded(peerId: String, userId: String?, name: String) {
        if (waitlisted.any { it.id == peerId }) return
        val participant = WaitlistedParticipant(peerId, userId, name).also { it.waitlistController = this }
        waitlisted += participant
        participantController.notifyListeners()
        requestListener?.onWaitlistRequested(participant)
    }

    /** A waiting peer left before being let in. */
    protected fun onWaitlistPeerClosed(peerId: String) {
        removeWaitlisted(peerId)
    }

    /** A peer joined the room: if it was waiting, it has been let in. */
    protected fun onPeerJoinedInternal(peerId: String) {
        removeWaitlisted(peerId)
    }

    private fun removeWaitlisted(peerId: String) {
        if (waitlisted.removeIf { it.id == peerId }) participantController.notifyListeners()
    }
}
