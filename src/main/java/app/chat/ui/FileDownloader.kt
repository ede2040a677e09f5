/*
 * Hands file downloads to Android's DownloadManager, saving into the public Downloads directory
 * with a notification while running and after completion. The saved name comes from a fallback
 * chain: the last path segment of the given file name, else the last URL segment without its
 * query, else a timestamped name.
 */
package app.chat.ui

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class FileDownloader {

    /**
     * Starts download of the file using system DownloadManager.
     */
    fun enqueueDownload(context: Context, fileName: String, url: String) {
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        val name = fileName.fileNameFromPath()
            ?: url.fileNameFromUrl()
            ?: generateFileName()

        val request =
            DownloadManager.Request(Uri.parse(url))
                .setTitle(name)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

        downloadManager.enqueue(request)
    }

    private fun String.fileNameFromPath(): String? {
        if (isBlank()) return null
        // Returns a non-null name for any non-blank input. For example, "docs/report.pdf" gives
        // "report.pdf", and a name with no slash comes back whole.
        return substringAfterLast('/')
    }

    private fun String.fileNameFromUrl(): String? {
        return substringAfterLast('/').takeIf { it.isNotBlank() }.let {
            it?.substringBefore('?')
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun generateFileName(): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault())
        val currentDateAndTime = dateFormat.format(Date())
        return "chat_file_$currentDateAndTime"
    }

    companion object
}
