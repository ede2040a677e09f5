/*
 * Builds and holds what a fetch instance runs on, and downloads over OkHttp. build creates a new
 * OkHttpClient for an OkHttpDownloader, a thread pool with concurrentLimit threads and a Handler
 * bound to the main looper. OkHttpDownloader turns a URL and headers into one request and returns
 * the status, length, body stream and raw response.
 */
package app.fetch

import android.os.Handler
import android.os.Looper
import app.core.Downloader
import app.download.FetchConfiguration
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** What a fetch instance runs on: its settings, the downloader, its worker threads and the main thread. */
class FetchModules(
    val configuration: FetchConfiguration,
    val downloader: Downloader,
    val executor: ExecutorService,
    val mainHandler: Handler,
) {
    /**
     * Executors.newFixedThreadPool throws IllegalArgumentException when concurrentLimit is zero or
     * less.
     */
    companion object {
        @JvmStatic
        fun build(configuration: FetchConfiguration): FetchModules = FetchModules(
            configuration,
            OkHttpDownloader(OkHttpClient()),
            Executors.newFixedThreadPool(configuration.concurrentLimit),
            Handler(Looper.getMainLooper()),
        )
    }
}

/** Downloads over OkHttp. */
class OkHttpDownloader(private val client: OkHttpClient) : Downloader {
    override fun execute(url: String, headers: Map<String, String>): Downloader.Response {
        val builder = Request.Builder().url(url)
        headers.forEach { (name, value) -> builder.header(name, value) }
        // The call is synchronous: it blocks the calling thread and throws IOException on network
        // failure.
        val response = client.newCall(builder.build()).execute()
        val body = response.body
        // A missing body gives length -1 and a null stream; contentLength is also -1 when the
        // length is unknown.
        return Downloader.Response(response.code, body?.contentLength() ?: -1L, body?.byteStream(), response)
    }
}
