package app.meeting

data class LivestreamData(val liveStreamUrl: String?, val roomName: String, val state: LivestreamState, val viewerCount: Int, val sessionId: String = "") {
    /** The livestream session's details, as the live-stream feature hands them out. */
    val sessionInfo: SessionInfo get() = this

    /**
     * Replaces the generated toString and prints a label that differs from the class name.
     */
    override fun toString(): String =
        "DyteLivestreamData(liveStreamUrl=$liveStreamUrl, roomName=$roomName, state=$state, viewerCount=$viewerCount)"

    companion object
}

/** A livestream session's details: its URL, room, state and viewers. */
typealias SessionInfo = LivestreamData
