/*
 * Keeps the downloads in an insertion-ordered map under one lock and runs each through the worker
 * loop on the modules' executor. Every callback and listener event is posted to the main handler.
 * A download's status is the shared switch: pause, cancel and the rest only rewrite it under the
 * lock. The worker checks the status, plus the workers map of which thread last started each id,
 * before each read and before settling a final status, so a superseded worker stops quietly. After
 * close, listener registration, status changes and queries throw FetchException.
 */
package app.fetch

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import app.core.Func
import app.download.Download
import app.download.Fetch
import app.download.FetchError
import app.download.FrameBitmapHolder
import app.download.LoaderHelper
import app.download.ProducerEvent
import app.download.Status
import app.exception.FetchException
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * The fetch queue: each request is downloaded on a worker thread into its file, and every change
 * of status and progress is told to the listeners on the main thread. Downloads are kept in memory
 * for the life of the instance.
 */
class FetchImpl private constructor(private val modules: FetchModules) : Fetch {

    private val lock = Any()
    /**
     * Keyed by request id, so a new request with the same url and file replaces the earlier entry.
     */
    private val downloads = LinkedHashMap<Int, DownloadInfo>()
    private val listeners = LinkedHashSet<ProducerEvent>()
    /**
     * The last thread to start each id. A worker whose thread no longer matches, because a resume
     * or retry started another, stops without touching the status.
     */
    private val workers = HashMap<Int, Thread>()
    private val configuration = modules.configuration
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    @Volatile
    override var isClosed: Boolean = false
        private set

    init {
        if (configuration.retryOnNetworkGain) {
            val callback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    retryAll(failedForNetwork())
                }
            }
            try {
                connectivity()?.registerDefaultNetworkCallback(callback)
                networkCallback = callback
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }
        }
    }

    override fun addListener(listener: ProducerEvent): Fetch = apply { synchronized(lock) { open(); listeners.add(listener) } }

    override fun removeListener(listener: ProducerEvent): Fetch = apply { synchronized(lock) { listeners.remove(listener) } }

    override fun enqueueWithCallbacks(request: LoaderHelper, func: Func<LoaderHelper?>?, func2: Func<FetchError?>?): Fetch {
        // Uses the absolute path so that a bare name like "a.mp4" still has a parent. A missing
        // directory is created; if that fails, func2 gets the error and nothing is queued.
        val parent = File(request.file).absoluteFile.parentFile
        if (parent == null || !(parent.isDirectory || parent.mkdirs())) {
            modules.mainHandler.post { func2?.call(FetchError.FILE_NOT_CREATED) }
            return this
        }
        val info = DownloadInfo(request, configuration.namespace)
        // The old entry with the same id is marked REMOVED, which stops its worker at its next
        // check. Listeners hear onRemoved for it before the new entry's onAdded and onQueued.
        val replaced = synchronized(lock) {
            open()
            info.status = Status.QUEUED
            downloads.put(info.id, info)?.also { it.status = Status.REMOVED }
        }
        // Posted before the listener events, so func runs first on the main thread.
        modules.mainHandler.post { func?.call(request) }
        if (replaced != null) notify { it.onRemoved(replaced) }
        notify { it.onAdded(info) }
        notify { it.onQueued(info, false) }
        modules.executor.execute { download(info) }
        return this
    }

    override fun pause(id: Int): Fetch = apply {
        // Pausing only flips the status, and the worker returns at its next check. resume starts a
        // fresh worker that reopens the file and counts from byte 0.
        change(id, setOf(Status.QUEUED, Status.DOWNLOADING), Status.PAUSED) { d -> notify { it.onPaused(d) } }
    }

    override fun pauseAll(ids: List<Int>): Fetch = apply { ids.forEach { pause(it) } }

    override fun resume(id: Int): Fetch = apply {
        change(id, setOf(Status.PAUSED), Status.QUEUED) { d ->
            notify { it.onResumed(d) }
            // The new worker takes over the id in workers, so an older worker still blocked in a
            // read finds it no longer owns the download and stops.
            modules.executor.execute { download(d) }
        }
    }

    override fun resumeAll(ids: List<Int>): Fetch = apply { ids.forEach { resume(it) } }

    override fun cancel(id: Int): Fetch = apply {
        change(id, setOf(Status.QUEUED, Status.DOWNLOADING, Status.PAUSED), Status.CANCELLED) { d -> notify { it.onCancelled(d) } }
    }

    override fun cancelAll(ids: List<Int>): Fetch = apply { ids.forEach { cancel(it) } }

    override fun retry(id: Int): Fetch = apply {
        // Clearing attempts and error gives the new run the full auto-retry allowance again.
        change(id, setOf(Status.FAILED, Status.CANCELLED), Status.QUEUED) { d ->
            d.attempts = 0
            d.error = FetchError.NONE
            notify { it.onQueued(d, false) }
            modules.executor.execute { download(d) }
        }
    }

    override fun retryAll(ids: List<Int>): Fetch = apply { ids.forEach { retry(it) } }

    /** Forgets the download and deletes its file. */
    override fun delete(id: Int): Fetch = apply {
        take(id, Status.DELETED)?.let { d ->
            File(d.file).delete()
            notify { it.onDeleted(d) }
        }
    }

    override fun deleteAll(ids: List<Int>): Fetch = apply { ids.forEach { delete(it) } }

    /** Forgets the download and keeps its file. */
    override fun remove(id: Int): Fetch = apply { take(id, Status.REMOVED)?.let { d -> notify { it.onRemoved(d) } } }

    override fun removeAll(ids: List<Int>): Fetch = apply { ids.forEach { remove(it) } }

    override fun getAllDownloads(func: Func<List<Download?>?>?): Fetch = apply {
        val all: List<Download> = synchronized(lock) { open(); downloads.values.toList() }
        modules.mainHandler.post { func?.call(all) }
    }

    /** Passes true while any download is queued or running (or only added, when asked). */
    override fun getDownloadStatus(includeAddedDownloads: Boolean, func: Func<Boolean?>?): Fetch = apply {
        val active = synchronized(lock) {
            open()
            downloads.values.any {
                it.status == Status.QUEUED || it.status == Status.DOWNLOADING ||
                    (includeAddedDownloads && it.status == Status.ADDED)
            }
        }
        modules.mainHandler.post { func?.call(active) }
    }

    override fun close() {
        synchronized(lock) {
            if (isClosed) return
            isClosed = true
            listeners.clear()
        }
        networkCallback?.let { callback -> runCatching { connectivity()?.unregisterNetworkCallback(callback) } }
        // shutdownNow drops tasks not yet started. Running workers see isClosed at their next
        // check and return without setting a final status.
        modules.executor.shutdownNow()
    }

    private fun open() {
        if (isClosed) throw FetchException("This fetch instance has been closed")
    }

    private fun connectivity() =
        configuration.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    private fun failedForNetwork(): List<Int> = synchronized(lock) {
        downloads.values.filter {
            // Only these three errors count as network failures; a 404 or a file error is not
            // retried when the network returns.
            it.status == Status.FAILED && it.error in setOf(FetchError.NO_NETWORK_CONNECTION, FetchError.UNKNOWN_HOST, FetchError.CONNECTION_TIMED_OUT)
        }.map { it.id }
    }

    private fun change(id: Int, from: Set<Status>, to: Status, then: (DownloadInfo) -> Unit) {
        val changed = synchronized(lock) {
            open()
            // A missing id or a status outside from changes nothing and skips then; for example,
            // pausing a COMPLETED download does nothing.
            downloads[id]?.takeIf { it.status in from }?.also { it.status = to }
        }
        changed?.let(then)
    }

    private fun take(id: Int, to: Status): DownloadInfo? = synchronized(lock) {
        open()
        downloads.remove(id)?.also { it.status = to }
    }

    /** Runs [event] for each listener on the main thread, with the listeners registered then. */
    private fun notify(event: (ProducerEvent) -> Unit) {
        modules.mainHandler.post {
            // The listeners are read when the post runs, so a listener removed in between misses
            // the event.
            val current = synchronized(lock) { listeners.toList() }
            current.forEach(event)
        }
    }

    /** Sets [to] if the download is still running; false when it was paused, cancelled or dropped meanwhile. */
    private fun finish(info: DownloadInfo, to: Status): Boolean = synchronized(lock) {
        (info.status == Status.DOWNLOADING && !isClosed && workers[info.id] === Thread.currentThread()).also { if (it) info.status = to }
    }

    /** True while the current thread is the worker that last started this download. */
    private fun owns(info: DownloadInfo): Boolean = synchronized(lock) { workers[info.id] === Thread.currentThread() }

    /** The worker: downloads the file, tries again on network errors up to the configured count. */
    private fun download(info: DownloadInfo) {
        // One pass per attempt. A network IOException within the retry allowance requeues the
        // download and loops; every other outcome returns.
        while (true) {
            synchronized(lock) {
                // Also the exit for a task whose download was paused, cancelled, removed or
                // replaced before the task started.
                if (info.status != Status.QUEUED || isClosed) return
                info.status = Status.DOWNLOADING
                workers[info.id] = Thread.currentThread()
            }
            notify { it.onStarted(info, listOf(FrameBitmapHolder(info.id, 0L)), 1) }
            try {
                fetchBytes(info)
                return
            } catch (e: IOException) {
                // An IOException after the download was paused, cancelled or taken over is dropped
                // without an error event.
                if (info.status != Status.DOWNLOADING || !owns(info)) return
                // With autoRetryMaxAttempts 2, a download gets up to three runs: attempts becomes
                // 1, then 2, and the third failure calls fail.
                if (info.attempts < configuration.autoRetryMaxAttempts && !isClosed) {
                    info.attempts++
                    synchronized(lock) { if (info.status == Status.DOWNLOADING && workers[info.id] === Thread.currentThread()) info.status = Status.QUEUED }
                    // If the status changed meanwhile, it is left as set and the check at the loop
                    // head returns.
                    continue
                }
                fail(info, errorOf(e), e)
                return
            } catch (e: RuntimeException) {
                fail(info, FetchError.REQUEST_NOT_SUCCESSFUL, e)
                return
            }
        }
    }

    private fun fetchBytes(info: DownloadInfo) {
        modules.downloader.execute(info.url, info.headers).use { response ->
            val body = response.byteStream
            if (!response.isSuccessful || body == null) {
                // A 404 is told apart; any other unsuccessful response or a missing body is
                // REQUEST_NOT_SUCCESSFUL. No exception is thrown, so it is not retried.
                fail(info, if (response.code == 404) FetchError.HTTP_NOT_FOUND else FetchError.REQUEST_NOT_SUCCESSFUL, null)
                return
            }
            // A negative length marks an unknown size until completion sets total to the bytes
            // actually read.
            info.total = response.contentLength
            info.downloaded = 0L
            val started = System.nanoTime()
            var reported = started
            var speed = 0L
            val output = try {
                FileOutputStream(info.file)
            } catch (e: FileNotFoundException) {
                fail(info, FetchError.FILE_NOT_CREATED, e)
                return
            }
            output.use { out ->
                val buffer = ByteArray(16 * 1024)
                while (true) {
                    // Checked before and after each blocking read, so a stop during a long read
                    // discards that chunk unwritten.
                    if (info.status != Status.DOWNLOADING || isClosed || !owns(info)) return
                    val n = body.read(buffer)
                    if (info.status != Status.DOWNLOADING || isClosed || !owns(info)) return
                    if (n < 0) break
                    out.write(buffer, 0, n)
                    info.downloaded += n
                    val now = System.nanoTime()
                    // Reports at most every half second. For example, 3,000,000 bytes after 1.5 s
                    // gives a speed of 2,000,000 B/s; with a total of 5,000,000 the eta is
                    // 2,000,000 * 1000 / 2,000,000 = 1000 ms.
                    if (now - reported >= 500_000_000L) {
                        reported = now
                        speed = info.downloaded * 1_000_000_000L / maxOf(1L, now - started)
                        info.eta = if (info.total > 0 && speed > 0) (info.total - info.downloaded) * 1000 / speed else -1L
                        // Copied into locals so the posted lambda sends these values rather than
                        // whatever the var holds when it runs.
                        val eta = info.eta
                        val bytesPerSecond = speed
                        notify { it.onProgress(info, eta, bytesPerSecond) }
                    }
                }
            }
            if (info.total < 0) info.total = info.downloaded
            info.eta = 0L
            // Only the owning worker of a DOWNLOADING, unclosed download marks it COMPLETED and
            // sends onCompleted; otherwise the file is written but no event follows.
            if (finish(info, Status.COMPLETED)) {
                val bytesPerSecond = speed
                notify { it.onProgress(info, 0L, bytesPerSecond) }
                notify { it.onCompleted(info) }
            }
        }
    }

    private fun fail(info: DownloadInfo, error: FetchError, throwable: Throwable?) {
        info.error = error
        // The FAILED status and onError follow only while this worker still owns the running
        // download.
        if (finish(info, Status.FAILED)) notify { it.onError(info, error, throwable) }
    }

    /**
     * Network exceptions map to the three errors that failedForNetwork retries on network gain;
     * anything else is UNKNOWN_IO_ERROR.
     */
    private fun errorOf(e: IOException): FetchError = when (e) {
        is UnknownHostException -> FetchError.UNKNOWN_HOST
        is SocketTimeoutException -> FetchError.CONNECTION_TIMED_OUT
        is ConnectException -> FetchError.NO_NETWORK_CONNECTION
        else -> FetchError.UNKNOWN_IO_ERROR
    }

    companion object {
        @JvmStatic
        fun create(modules: FetchModules): Fetch = FetchImpl(modules)
    }
}
