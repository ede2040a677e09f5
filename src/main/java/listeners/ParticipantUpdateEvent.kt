/*
 * Room-wide peer callbacks with empty defaults, so a listener overrides only those it needs;
 * several come in pairs (join and leave, share started and ended, pinned and unpinned).
 */
package listeners

import app.evbenor.models.Participant
import app.evbenor.models.ParticipantItem
import app.evbenor.models.ParticipantList

/** Told of changes to the meeting's peers as a whole; each callback does nothing unless overridden. */
interface ParticipantUpdateEvent : app.listeners.EventListener {
    fun onParticipantsChanged(participants: ParticipantList) {}
    fun onAllParticipantsUpdated(allParticipants: List<ParticipantItem>) {}
    fun onActiveParticipantsChanged(active: List<Participant>) {}
    fun onActiveSpeakerChanged(participant: Participant) {}
    /**
     * Needed because onActiveSpeakerChanged takes a non-null participant, so the case with nobody
     * speaking has its own callback.
     */
    fun onNoActiveSpeaker() {}
    fun onParticipantJoin(participant: Participant) {}
    fun onParticipantLeave(participant: Participant) {}
    fun onScreenShareStarted(participant: Participant) {}
    fun onScreenShareEnded(participant: Participant) {}
    fun onParticipantPinned(participant: Participant) {}
    fun onParticipantUnpinned(participant: Participant) {}
}
