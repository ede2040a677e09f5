package app.meeting

import app.evbenor.models.Participant

/**
 * Omitting forceUpdate or force gives a non-forced update.
 */
internal interface GridParticipantsUpdater {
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

    /**
     * A peer's stage status before an update, together with the updated peer.
     */
    data class UpdatePeerStageStatusResult(
        val oldStageStatus: StageStatus,
        val updatedPeer: Participant
    )
}
