/*
 * Keeps the latest full list of downloads together with one list per status, and passes update
 * notifications on to registered listeners. Calling notifyDownloadUpdate first rebuilds every
 * status list through setDownloads. It then posts a callback to the main event bus that walks the
 * listeners under the same lock that addListener and removeListener take. Each single setter swaps
 * out one status list and leaves the others alone.
 */
package app.download2

import app.download.Download
import app.download.DownloadListener
import app.download.Status as DownloadStatus
import app.download.DownloadStoreApi
import app.events.EventController
import app.updates.Reason

class DownloadStore(
    private val id:Int,
    private val namespace: String,
) : DownloadStoreApi {
    /**
     * This is the full list from the last setDownloads call. Volatile makes a write on one thread
     * visible to reads on other threads.
     */
    @Volatile
    private var _downloads = emptyList<Download>()
    private var _queued = emptyList<Download>()
    private var _added = emptyList<Download>()
    private var _paused = emptyList<Download>()
    private var _downloading = emptyList<Download>()
    private var _completed = emptyList<Download>()
    private var _cancelled = emptyList<Download>()
    private var _failed = emptyList<Download>()
    private var _deleted = emptyList<Download>()
    private var _removed = emptyList<Download>()
    /**
     * The set is guarded by locking on itself, both for registration and for iteration during
     * notification.
     */
    private val listeners = mutableSetOf<DownloadListener>()

    fun addListener(listener: DownloadListener) = synchronized(listeners) { listeners.add(listener) }

    fun removeListener(listener: DownloadListener) = synchronized(listeners) { listeners.remove(listener) }

    fun setAdded(downloads: List<Download>) {
        _added = downloads
    }

    fun setCancelled(downloads: List<Download>) {
        _cancelled = downloads
    }

    fun setCompleted(downloads: List<Download>) {
        _completed = downloads
    }

    fun setDeleted(downloads: List<Download>) {
        _deleted = downloads
    }

    fun setDownloading(downloads: List<Download>) {
        _downloading = downloads
    }

    /**
     * Each download is sorted into at most one status list. For example, statuses [QUEUED,
     * COMPLETED, QUEUED] give _queued two entries, _completed one, and empty lists for the rest.
     */
    fun setDownloads(downloads: List<Download>) {
        _downloads = downloads
        setQueued(downloads.filter { it.status == DownloadStatus.QUEUED })
        setAdded(downloads.filter { it.status == DownloadStatus.ADDED })
        setPaused(downloads.filter { it.status == DownloadStatus.PAUSED })
        setDownloading(downloads.filter { it.status == DownloadStatus.DOWNLOADING })
        setCompleted(downloads.filter { it.status == DownloadStatus.COMPLETED })
        setCancelled(downloads.filter { it.status == DownloadStatus.CANCELLED })
        setFailed(downloads.filter { it.status == DownloadStatus.FAILED })
        setDeleted(downloads.filter { it.status == DownloadStatus.DELETED })
        setRemoved(downloads.filter { it.status == DownloadStatus.REMOVED })
    }

    fun setFailed(downloads: List<Download>) {
        _failed = downloads
    }

    fun setPaused(downloads: List<Download>) {
        _paused = downloads
    }

    fun setQueued(downloads: List<Download>) {
        _queued = downloads
    }

    fun setRemoved(downloads: List<Download>) {
        _removed = downloads
    }

    fun notifyDownloadUpdate(downloads: List<Download>, download: Download?, reason: Reason) {
        setDownloads(downloads)
        // DOWNLOAD_BLOCK_UPDATED still refreshes the stored lists but notifies no listener.
        if (reason != Reason.DOWNLOAD_BLOCK_UPDATED) {
            // The callback runs later on the main thread. It therefore sees whatever listeners are
            // registered at that moment, not at the time of the call.
            EventController.eventBus.main().post {
                synchronized(listeners) {
                    listeners.forEach {
                        it.onDownloadsUpdated(downloads, reason)
                        // For each listener, the single-download callback fires only when a
                        // download was given, and always after the list callback.
                        download?.run {
                            it.onDownloadUpdated(downloads, this, reason)
                        }
                    }
                }
            }
        }
    }
}
