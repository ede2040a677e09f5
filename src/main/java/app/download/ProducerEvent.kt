/*
 * Callbacks the fetch queue drives as downloads move through their statuses. FetchImpl posts each
 * call to the main thread for every listener registered when the post runs. An implementer must
 * supply all thirteen methods, since none has a default body.
 */
package app.download

/** Listener of the fetch queue: told of every change of a download's status and progress. */
interface ProducerEvent {
    fun onAdded(download: Download)
    fun onQueued(download: Download, waitingOnNetwork: Boolean)
    fun onWaitingNetwork(download: Download)
    fun onStarted(download: Download, downloadBlocks: List<FrameBitmapHolder>, totalBlocks: Int)
    fun onDownloadBlockUpdated(download: Download, downloadBlock: FrameBitmapHolder, totalBlocks: Int)
    fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long)
    fun onCompleted(download: Download)
    fun onError(download: Download, error: FetchError, throwable: Throwable?)
    fun onPaused(download: Download)
    fun onResumed(download: Download)
    fun onCancelled(download: Download)
    fun onRemoved(download: Download)
    fun onDeleted(download: Download)
}
