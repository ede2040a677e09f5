package app.meeting

import app.evbenor.models.Participant
import io.evbenor.core.VideoView
import io.evbenor.webrtc.VideoStreamTrack as g1_2
import listeners.ParticipantUpdateListener

/**
 * Omitting forceUpdate or force gives a non-forced update.
 */
interface GridParticipantsUpdater {
    /**
     * Updates the list of active participants with their priorities.
     */
    fun updateActiveParticipantsWithPriorities(
        participants: List<GridParticipant>,
        forceUpdate: Boolean = false
    )

    /**
     * Refreshes the grid participants list.
     */
    suspend fun refreshGridParticipantsHive(force: Boolean = false)

    /** The peers chosen for the current grid page, in selection order. */
    var selectedPeerIds: Set<String>

    /** Applies the server's grid priorities (page 0 only). */
    fun updateGridPriorities(entries: List<PeerPriority>)

    /** Moves the grid to [pageNumber]; negative numbers are refused. */
    suspend fun setPage(pageNumber: Int)

    fun getCurrentPage(): Int

    fun getPageState(): GridInfo

    /** Puts exactly [peerIds] on the grid, keeping the places of those already shown. */
    suspend fun updateActiveParticipantsHiveNode(peerIds: List<String>, isPageRefresh: Boolean)

    /** Records a peer's new stage status; null when the peer is unknown or nothing changed. */
    fun updatePeerStageStatus(peerId: String, updatedStageStatus: StageStatus): PeerStageUpdateResult?

    fun addParticipantUpdateListener(dyteMeetingParticipant: Participant, dyteParticipantUpdateListener: ParticipantUpdateListener)

    fun removeParticipantUpdateListener(dyteMeetingParticipant: Participant, dyteParticipantUpdateListener: ParticipantUpdateListener)

    fun getScreenShareView(dyteMeetingParticipant: Participant): VideoView

    fun getVideoView(dyteMeetingParticipant: Participant): VideoView?

    fun onPeerScreenShareStarted(participant: Participant)

    fun onPeerScreenSharedEnded(participant: Participant)

    fun onParticipantVideoOff(participant: Participant)

    fun onParticipantVideoOn(participant: Participant, videoTrack: g1_2)

    /** The result of a stage status update: the status before it and the updated peer. */
    data class PeerStageUpdateResult(
        val oldStatus: StageStatus,
        val participant: Participant
    ) {
        // the stage controller's names for the two
        val oldStageStatus: StageStatus get() = oldStatus
        val updatedPeer: Participant get() = participant
    }

    /**
     * A peer's stage status before an update, together with the updated peer.
     */
    data class UpdatePeerStageStatusResult(
        val oldStageStatus: StageStatus,
        val updatedPeer: Participant
    )
}
