package listeners

import app.evbenor.models.Participant
import app.evbenor.models.ParticipantItem
import app.evbenor.models.ParticipantList
import app.chat.WaitlistedParticipant
import plugins.EventController

/**
 * Told of the room's participants: who joins, leaves, changes or is pinned, and the grid's pages.
 * Each callback does nothing unless a listener overrides it.
 */
interface ParticipantEventsListener {
    fun onParticipantJoined(participant: Participant) {}
    fun onParticipantLeft(participant: Participant) {}
    fun onParticipantUpdated(participant: Participant) {}
    fun onParticipantRemoved(participant: Participant) {}
    fun onParticipantPinned(participant: Participant?) {}
    fun onParticipantMuted(participant: Participant?) {}
    fun onParticipantKicked(participant: Participant?) {}
    fun onActiveParticipantsChanged(active: List<Participant>) {}
    fun onParticipantsUpdated(participants: ParticipantList) {}
    fun onParticipantsUpdated(list: List<ParticipantItem>?) {}
    fun onParticipantListChanged(list: ParticipantList?) {}
    fun onMediaChanged(allowed: Boolean, reason: EventController?) {}
    fun onMediaToggled(audioOn: Boolean, reason: EventController?) {}
    fun onWaitlistChanged() {}
    fun onStageCleared() {}

    // the waiting room's peers: let in, joining, leaving, changing
    fun onParticipantInvited(participant: WaitlistedParticipant) {}
    fun onParticipantJoined(participant: WaitlistedParticipant) {}
    fun onParticipantLeft(participant: WaitlistedParticipant) {}
    fun onParticipantUpdated(participant: WaitlistedParticipant) {}
}

typealias ParticipantEventListener = ParticipantEventsListener
