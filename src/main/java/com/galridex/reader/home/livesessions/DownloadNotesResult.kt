package com.galridex.reader.home.livesessions

import com.galridex.reader.models.DownloadLiveClassNotesResponse

/**
 * Outcome of asking for a recording's notes: the URL arrived (Success), or the notes were handed
 * to the download (DownloadCompleted).
 */
sealed class DownloadNotesResult {
    data class Success(val response: DownloadLiveClassNotesResponse) : DownloadNotesResult()
    data class DownloadCompleted(val response: DownloadLiveClassNotesResponse) : DownloadNotesResult()
}
