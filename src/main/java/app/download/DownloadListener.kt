package app.download

import app.updates.Reason

/** Told when a download store's lists change. */
interface DownloadListener {
    fun onDownloadsUpdated(downloads: List<Download>, reason: Reason)
    fun onDownloadUpdated(downloads: List<Download>, download: Download, reason: Reason)
}
