package app.mvi

/** What the channel screens show: the report reasons (or a report's outcome) and the channel's recent files. */
data class ChannelViewState(
    val ugcReasonsResult: UgcReasonsResult? = null,
    private val recentFiles: RecentFilesResult? = null
) {
    fun getRecentFiles(): RecentFilesResult? = recentFiles
}
