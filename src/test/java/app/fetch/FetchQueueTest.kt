/*
 * Drives Fetch end to end on Robolectric. Before each test, Backend starts and a configuration is
 * installed: three concurrent downloads, retry on network gain, and up to ten automatic retries.
 * Every listener event is recorded by name in events. Tests enqueue LoaderHelper requests, then
 * poll with awaitEvent, which idles the main looper between short sleeps so that posted callbacks
 * can run while the download proceeds. The paths covered are a full download compared byte for
 * byte, a missing file, a URL without a host, an uncreatable folder, cancel then retry, and
 * replacing a closed instance.
 */
package app.fetch

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.core.Extras
import app.download.Download
import app.download.Fetch
import app.download.FetchConfiguration
import app.download.FetchError
import app.download.FrameBitmapHolder
import app.download.LoaderHelper
import app.download.ProducerEvent
import app.download.Status
import backend.Backend
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The fetch queue as ApplicationLevel configures it and DownloadService uses it, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FetchQueueTest {
    private val backend = Backend()
    private lateinit var domain: String
    private lateinit var fetch: Fetch
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Ordered log of (event name, download) pairs. Waiting-network, block, progress, removed and
     * deleted events are not recorded, so the expected sequences leave them out.
     */
    private val events = mutableListOf<Pair<String, Download>>()
    /**
     * Written by onError and by the enqueue error callbacks, whichever runs last.
     */
    private var error: FetchError? = null

    private val listener = object : ProducerEvent {
        override fun onAdded(download: Download) { events += "added" to download }
        override fun onQueued(download: Download, waitingOnNetwork: Boolean) { events += "queued" to download }
        override fun onWaitingNetwork(download: Download) {}
        override fun onStarted(download: Download, downloadBlocks: List<FrameBitmapHolder>, totalBlocks: Int) { events += "started" to download }
        override fun onDownloadBlockUpdated(download: Download, downloadBlock: FrameBitmapHolder, totalBlocks: Int) {}
        override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {}
        override fun onCompleted(download: Download) { events += "completed" to download }
        override fun onError(download: Download, error: FetchError, throwable: Throwable?) { this@FetchQueueTest.error = error; events += "error" to download }
        override fun onPaused(download: Download) { events += "paused" to download }
        override fun onResumed(download: Download) { events += "resumed" to download }
        override fun onCancelled(download: Download) { events += "cancelled" to download }
        override fun onRemoved(download: Download) {}
        override fun onDeleted(download: Download) {}
    }

    @Before fun start() {
        domain = backend.start()
        // Every test sets the configuration before calling getInstance, so the instance it gets is
        // obtained with these limits in place.
        Fetch.FetchHolder.setConfiguration(
            FetchConfiguration.Builder(app).setDownloadConcurrentLimit(3).enableRetryOnNetworkGain(true).setAutoRetryMaxAttempts(10).build()
        )
        // addListener returns the Fetch, so the instance and its listener are set up in one step.
        fetch = Fetch.FetchHolder.getInstance().addListener(listener)
    }

    @After fun stop() {
        // Closing here leaves the next getInstance to hand out a new, open instance, as the last
        // test shows.
        fetch.close()
        backend.stop()
    }

    /**
     * Polls for up to 15 seconds. Each round runs pending main-looper work and returns the first
     * recorded download with that event name; otherwise it sleeps 20 ms. On timeout, the error
     * lists the events seen.
     */
    private fun awaitEvent(name: String): Download {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            events.firstOrNull { it.first == name }?.let { return it.second }
            Thread.sleep(20)
        }
        throw AssertionError("no $name event; got ${events.map { it.first }}")
    }

    /**
     * The target file sits under app storage at u1/c1/<item>/book.pdf. The tag and the ITEM_TYPE
     * extra are checked to come back on the finished download.
     */
    private fun request(itemId: String) = LoaderHelper(
        "https://$domain/readerapi/courses/c1/pdfs/$itemId/file", File(app.filesDir, "u1/c1/$itemId/book.pdf").path
    ).apply {
        tag = "c1-$itemId"
        extras = Extras(mapOf("ITEM_TYPE" to "pdf"))
    }

    @Test fun downloadsTheServersFileIntoStorageAndReportsCompleted() {
        val request = request("i1")
        var enqueued: LoaderHelper? = null
        fetch.enqueueWithCallbacks(request, { enqueued = it }, { error = it })

        val done = awaitEvent("completed")
        assertEquals(request.id, enqueued?.id)
        // The exact sequence recorded for a successful download; any extra recorded event breaks
        // it.
        assertEquals(listOf("added", "queued", "started", "completed"), events.map { it.first })
        assertEquals(Status.COMPLETED, done.status)
        assertEquals("c1-i1", done.tag)
        assertEquals("pdf", done.extras.map["ITEM_TYPE"])
        // Fetches the same URL again with a plain OkHttp client to get the bytes that the saved
        // file must equal.
        val served = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(request.url).build()).execute().body!!.bytes()
        assertArrayEquals(served, File(done.fileUri.path!!).readBytes())
        assertEquals(served.size.toLong(), done.total)
        // total equals the served byte count, and progress is a percentage, so a finished download
        // reads 100.
        assertEquals(100, done.progress)

        // Nothing is left running, which lets DownloadService stop itself.
        var active: Boolean? = null
        // false means no download is still running.
        fetch.getDownloadStatus(false) { active = it }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, active)
    }

    @Test fun aFileTheServerDoesNotHaveReportsFailed() {
        val request = request("missing")
        fetch.enqueueWithCallbacks(request, null, null)

        val failed = awaitEvent("error")
        assertEquals(Status.FAILED, failed.status)
        // The server has no such item, which is reported as HTTP_NOT_FOUND, and no file is left at
        // the target path.
        assertEquals(FetchError.HTTP_NOT_FOUND, error)
        assertFalse(File(request.file).exists())
        // A failed download can be tried again.
        assertTrue(failed.isRetryable)
    }

    @Test fun aLinkWithoutAServerReportsFailed() {
        // The URL has no scheme or host, so the request cannot succeed; this is reported as
        // REQUEST_NOT_SUCCESSFUL rather than as not found.
        fetch.enqueueWithCallbacks(LoaderHelper("readerapi/courses/c1/pdfs/i1/file", File(app.filesDir, "u1/c1/i1/book.pdf").path), null, null)

        assertEquals(Status.FAILED, awaitEvent("error").status)
        assertEquals(FetchError.REQUEST_NOT_SUCCESSFUL, error)
    }

    @Test fun aTargetFolderThatCannotBeMadeIsAnEnqueueError() {
        // A plain file stands where a folder is needed, so the directories on the target path
        // cannot be created.
        val plainFile = File(app.filesDir, "plain").apply { writeText("x") }
        val request = LoaderHelper("https://$domain/readerapi/courses/c1/pdfs/i1/file", File(plainFile, "i1/book.pdf").path)
        var enqueued = false
        fetch.enqueueWithCallbacks(request, { enqueued = true }, { error = it })
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(FetchError.FILE_NOT_CREATED, error)
        assertFalse(enqueued)
        // The failure reaches only the enqueue error callback, so the listener records nothing and
        // the success callback never runs.
        assertTrue(events.isEmpty())
    }

    @Test fun aCancelledDownloadStopsAndARetryFetchesTheWholeFile() {
        // 64 KiB in a repeating byte pattern, so a truncated or misordered file fails the byte
        // comparison.
        val body = ByteArray(64 * 1024) { (it % 251).toByte() }
        val slow = MockWebServer().apply {
            // The first response sends 4 KiB every 100 ms, so its 16 chunks take about 1.6 s,
            // leaving time to cancel mid-transfer. The second response, served to the retry, comes
            // at full speed.
            enqueue(MockResponse().setBody(Buffer().write(body)).throttleBody(4 * 1024, 100, TimeUnit.MILLISECONDS))
            enqueue(MockResponse().setBody(Buffer().write(body)))
            start()
        }
        try {
            val request = LoaderHelper(slow.url("/big.bin").toString(), File(app.filesDir, "big/big.bin").path)
            fetch.enqueueWithCallbacks(request, null, null)
            val started = awaitEvent("started")
            fetch.cancel(started.id)

            val cancelled = awaitEvent("cancelled")
            // Waits and idles again, so a late completion would already be recorded when the next
            // assertions check that none arrived.
            Thread.sleep(300)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(Status.CANCELLED, cancelled.status)
            assertTrue(events.none { it.first == "completed" })
            // Fewer bytes than the body arrived, so the cancel stopped a transfer that was still
            // in progress.
            assertTrue(cancelled.downloaded < body.size)

            // Cleared so that the events checked next come only from the retry.
            events.clear()
            fetch.retry(started.id)
            val done = awaitEvent("completed")
            // The file must hold the whole body, so the retry wrote a complete file rather than
            // just the remainder.
            assertArrayEquals(body, File(request.file).readBytes())
            assertEquals(Status.COMPLETED, done.status)
        } finally {
            slow.shutdown()
        }
    }

    @Test fun aClosedInstanceIsReplacedByTheNextGetInstance() {
        fetch.close()
        // The reference kept from setup reports closed, and getInstance hands back a different
        // instance that is open.
        assertTrue(fetch.isClosed)
        val next = Fetch.FetchHolder.getInstance()
        assertFalse(next.isClosed)
        assertTrue(next !== fetch)
        // Reassigned so that stop closes the instance this test obtained.
        fetch = next
    }
}
