package app.meeting

import socket.inbound.PeerStage

enum class StageStatus {
    OFF_STAGE,
    REQUESTED_TO_JOIN_STAGE,
    ACCEPTED_TO_JOIN_STAGE,
    REJECTED_TO_JOIN_STAGE,
    ON_STAGE;

    /**
     * Returns camelCase names instead of the constant names.
     */
    override fun toString(): String {
        return when (this) {
            OFF_STAGE -> "offStage"
            REQUESTED_TO_JOIN_STAGE -> "requestedToJoinStage"
            ACCEPTED_TO_JOIN_STAGE -> "acceptedToJoinStage"
            REJECTED_TO_JOIN_STAGE -> "rejectedToJoinStage"
            ON_STAGE -> "onStage"
        }
    }

    companion object {
        /** The status a server value names: the constant's name or its camelCase form; anything else is off stage. */
        fun fromValue(value: String?): StageStatus =
            values().firstOrNull { it.name == value || it.toString() == value } ?: OFF_STAGE

        /**
         * Never returns REJECTED_TO_JOIN_STAGE; only three stages map to their own value.
         */
        fun fromPeerStage(peerStage: PeerStage?): StageStatus {
            return when (peerStage) {
                PeerStage.REQUESTED_TO_JOIN_STAGE -> REQUESTED_TO_JOIN_STAGE
                PeerStage.ACCEPTED_TO_JOIN_STAGE -> ACCEPTED_TO_JOIN_STAGE
                PeerStage.ON_STAGE -> ON_STAGE
                // Any other stage, or none, maps to OFF_STAGE
                else -> OFF_STAGE
            }
        }
    }
}
