package ao

import app.evbenor.models.ParticipantList
import app.evbenor.models.SelfParticipant
import app.stream.HostPermissions
import app.stream.MeetingChatMessage
import kotlinx.coroutines.launch
import listeners.MeetingListener
import listeners.ParticipantEventsListener
import nn.ListenerSet

/**
 * The local user as the meeting client hands it out: the engine's local participant, what it may
 * do as a host, and the listeners told of it.
 */
class MeetingSelf(private val core: nn.DyteMeetingCore) : ListenerSet<MeetingListener>() {
    /** Whether the microphone and camera are to be on when the room is joined. */
    var audioOnJoin: Boolean = true
    var videoOnJoin: Boolean = true

    /** The engine's local participant, once the engine has made it. */
    val self: SelfParticipant?
        get() = runCatching { core.controller.selfControllerRef.getSelfParticipant() }.getOrNull()

    val userId: String? get() = self?.userId

    /** Adds a listener; the engine's self controller tells it too once the engine is in. */
    override fun add(listener: MeetingListener) {
        super.add(listener)
        runCatching { core.controller.selfControllerRef }.getOrNull()?.addMainThreadListener(listener)
    }

    override fun remove(listener: MeetingListener) {
        super.remove(listener)
        runCatching { core.controller.selfControllerRef }.getOrNull()?.removeMainThreadListener(listener)
    }

    /** Whether the local user may use the host controls on others (mute, kick, pin). */
    fun canDoParticipantHostControls(): Boolean = self?.canDoParticipantHostControls() ?: false

    /** What the local user's preset lets it do. */
    fun permissions(): Permissions = Permissions(self?.permissions ?: MeetingChatMessage())

    class Permissions(val permissions: MeetingChatMessage) {
        /** The host's part of the permissions. */
        fun host(): Host = Host(permissions.host)
    }

    class Host(val host: HostPermissions) {
        /** Whether the local user may let others onto the stage. */
        fun canAcceptStageRequests(): Boolean = host.canAcceptStageRequests
    }
}

/** The room's participants: the list the grid pages through, the waiting room, and their listeners. */
class MeetingParticipants(private val core: nn.DyteMeetingCore) : ListenerSet<ParticipantEventsListener>() {
    val list: ParticipantList
        get() = core.controller.participantList

    /** Lets everyone in the waiting room into the meeting. */
    fun acceptAllWaitingRequests() {
        val waitlist = checkNotNull(core.waitlistController) { "the meeting's waiting room is not set up" }
        core.scope.launch { waitlist.acceptAllWaitingRequests() }
    }
}
