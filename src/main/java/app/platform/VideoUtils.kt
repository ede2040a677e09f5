package app.platform

import app.evbenor.models.Participant
import io.evbenor.core.VideoView

/** The video views of a meeting: one per participant (camera or screen share) and the self preview. */
interface VideoUtils {
    fun getParticipantVideoView(participant: Participant): VideoView?
    fun createSelfVideoView(): VideoView?
    fun getSelfVideoView(participant: Participant): VideoView?
    fun destroyAll()
    fun removeVideoView(participant: Participant)
    fun removeParticipantVideoView(participant: Participant)
}
