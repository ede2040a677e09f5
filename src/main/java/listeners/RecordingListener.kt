package listeners

import app.evbenor.models.Participant
import app.evbenor.models.SelfParticipant
import models.ParticipantSummary

/**
 * Told of the meeting's recording, and of what a recorder needs to follow the room: who is in it,
 * who shares a screen, which plugins are on. Each callback does nothing unless overridden.
 */
interface RecordingListener : app.listeners.RecordingListener {
    fun onConnected(roomName: String, host: String, token: String, meetingType: String, sessionId: String?) {}
    fun onParticipantsUpdated(localUser: SelfParticipant) {}
    fun onScreenSharesUpdated(screenShares: List<Participant>) {}
    fun onScreenShareParticipantsChanged(participants: List<ParticipantSummary>) {}
    fun onPluginsUpdated(activePlugins: List<Any>) {}
}
