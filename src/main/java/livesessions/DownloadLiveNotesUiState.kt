/*
 * Holds the latest notes-download result for the live sessions screen; it is null until a result
 * is set.
 */
package livesessions

import com.galridex.reader.home.livesessions.DownloadNotesResult

data class DownloadLiveNotesUiState(
    val downloadNotesResult: DownloadNotesResult? = null
)
