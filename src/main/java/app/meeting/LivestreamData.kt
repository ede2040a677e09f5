package app.meeting

data class LivestreamData(val liveStreamUrl: String?, val roomName: String, val state: LivestreamState, val viewerCount: Int) {
    /**
     * Replaces the generated toString and prints a label that differs from the class name.
     */
    override fun toString(): String =
        "DyteLivestreamData(liveStreamUrl=$liveStreamUrl, roomName=$roomName, state=$state, viewerCount=$viewerCount)"

    companion object
}
