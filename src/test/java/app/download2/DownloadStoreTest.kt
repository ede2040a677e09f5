/*
 * Registers a listener on DownloadStore and sends one block update followed by one added update.
 * It then runs the main looper's pending work and checks that only the added reason reached
 * onDownloadsUpdated.
 */
package app.download2

import android.app.Application
import android.os.Looper
import app.download.Download
import app.download.DownloadListener
import app.updates.Reason
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A download store tells its listeners of each update but a block update. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloadStoreTest {
    @Test
    fun anAddedListenerHearsUpdatesButNotBlockUpdates() {
        val heard = mutableListOf<Reason>()
        val store = DownloadStore(1, "downloads")
        store.addListener(object : DownloadListener {
            override fun onDownloadsUpdated(downloads: List<Download>, reason: Reason) { heard += reason }
            override fun onDownloadUpdated(downloads: List<Download>, download: Download, reason: Reason) {}
        })
        // Sent first, so a delivered block update would show up ahead of DOWNLOAD_ADDED in heard.
        store.notifyDownloadUpdate(emptyList(), null, Reason.DOWNLOAD_BLOCK_UPDATED)
        store.notifyDownloadUpdate(emptyList(), null, Reason.DOWNLOAD_ADDED)
        // Runs the main looper's queued work before asserting, so updates posted there have been
        // delivered.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(Reason.DOWNLOAD_ADDED), heard)
    }
}
