package app.core

import java.io.Closeable
import java.io.InputStream

/** Opens the connection a download reads its bytes from. */
interface Downloader {

    /** The server's answer: status code, body length (-1 when unknown) and body. */
    class Response(val code: Int, val contentLength: Long, val byteStream: InputStream?, private val onClose: Closeable) : Closeable {
        val isSuccessful: Boolean get() = code in 200..299
        override fun close() = onClose.close()
    }

    fun execute(url: String, headers: Map<String, String>): Response
}
