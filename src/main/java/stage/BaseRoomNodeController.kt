package stage

import app.events.EventEmitter
import app.events.RoomEventListener
import app.evbenor.models.Participant
import app.evbenor.models.SelfParticipant
import kotlinx.coroutines.CoroutineScope
import socket.WebSocketJoinRoomModel

/**
 * The stage of a webinar or livestream: this peer joins, leaves and asks to join it, and a host
 * grants, denies and removes others. The room-node and socket-service controllers do it over their
 * sockets; this base holds the listeners and the room-join hook.
 */
abstract class BaseRoomNodeController(
    private val selfParticipant: SelfParticipant,
    protected val scope: CoroutineScope,
) : EventEmitter<StageEventListener>(), RoomEventListener {

    /** The stage requests this peer sees (a host: the peers waiting to join). */
    open val participants: List<Participant> get() = getStageRequests()

    open fun getStageRequests(): List<Participant> = emptyList()

    open fun getStageParticipants(): List<Participant> = emptyList()

    open fun getNotOnStageParticipants(): List<Participant> = emptyList()

    /** Subscribes to the socket's stage events. */
    open fun start() {
        registerSocketListeners()
    }

    protected open fun registerSocketListeners() {}

    abstract suspend fun join()

    abstract suspend fun leave()

    abstract suspend fun requestAccess()

    abstract suspend fun cancelRequestAccess()

    abstract suspend fun grantAccess(participantId: String)

    abstract suspend fun grantAccessAll()

    abstract suspend fun denyAccess(participantId: String)

    abstract suspend fun kick(participantId: String)

    override fun onRoomJoined(webSocketJoinRoomModel: WebSocketJoinRoomModel) {}

    protected fun dispatchEvent(event: (StageEventListener) -> Unit) {
        emitEvent { event(it) }
    }

    /** Tells the stage's listeners (the meeting's screens) of a change. */
    protected fun notifyMeetingListeners(event: (StageEventListener) -> Unit) = dispatchEvent(event)
}
