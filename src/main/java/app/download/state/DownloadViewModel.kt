/*
 * Tracks a notes download through Android's DownloadManager. downloadLiveClassNotes asks the API
 * for a file URL, and scheduleDownload then waits and calls enqueueDownload, which queues the file
 * and keeps its id. observeDownloadStatus reads one status snapshot for a given id and maps it to
 * a DownloadState. downloadManager, downloadId and downloadState are shared by these methods, and
 * the state is written both from the API result and from the DownloadManager query, so whichever
 * writes last decides it.
 */
package app.download.state

import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import app.api.ApiClient
import app.api.ApiService
import app.api.NetworkResult

import kotlinx.coroutines.Dispatchers

import com.galridex.reader.home.livesessions.DownloadNotesResult

import kotlinx.coroutines.flow.MutableStateFlow

import livesessions.DownloadLiveNotesUiState

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DownloadViewModel(application: Application) : AndroidViewModel(application) {
    private var downloadManager: DownloadManager? = null
    /**
     * Holds the id returned by the latest enqueue and stays -1 until then. observeDownloadStatus
     * takes its id as a parameter, and that parameter shadows this field.
     */
    private var downloadId: Long = -1L

    private val downloadState = MutableStateFlow<DownloadState>(DownloadState.Initial.INSTANCE)

    fun observeDownloadStatus(context: Context, downloadId: Long) {
        val query = DownloadManager.Query().setFilterById(downloadId)

        val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        downloadManager = dm

        // Reads the status once per call and never re-queries, so a caller must call again to see
        // later changes.
        dm?.query(query)?.use {
            // An empty cursor means the DownloadManager has no entry for this id, so the download
            // is reported as failed and the id is removed.
            if (it.count == 0) {
                downloadState.value = DownloadState.DownloadFailure.INSTANCE
                downloadManager?.remove(downloadId)
                return@observeDownloadStatus
            }

            it.moveToFirst()
            // STATUS_PENDING and STATUS_PAUSED fall to the else branch, which resets the state to
            // Initial.
            it.getInt(it.getColumnIndex(DownloadManager.COLUMN_STATUS)).let { status ->
                when (status) {
                    DownloadManager.STATUS_RUNNING -> {
                        downloadState.value = DownloadState.DownloadingInProgress.INSTANCE
                    }
                    DownloadManager.STATUS_SUCCESSFUL -> {
                        downloadState.value = DownloadState.DownloadCompleted.INSTANCE
                    }
                    DownloadManager.STATUS_FAILED -> {
                        downloadState.value = DownloadState.DownloadFailure.INSTANCE
                    }
                    else -> {
                        downloadState.value = DownloadState.Initial.INSTANCE
                    }

                }
            }

        }
    }

    fun enqueueDownload(context: Context, url: String, title: String, itemId: String) {
        // An empty URL queues nothing and leaves downloadId unchanged.
        if(url.isEmpty()) return

        val urlUri = Uri.parse(url)
        val downloadManagerReq = DownloadManager.Request(urlUri)
            .apply {
                setMimeType("application/zip")
                setDescription("description")
                setTitle(title)
                allowScanningByMediaScanner()
                setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                // The file lands in the public Downloads folder, named itemId followed by
                // notes.zip, so itemId 42 gives 42notes.zip.
                setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    "${itemId}notes.zip"
                )
            }
        val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        downloadManager = dm
        // enqueue returns the new download's id, which is stored in downloadId.
        downloadManager?.let { downloadId = it.enqueue(downloadManagerReq) }
    }

    fun downloadLiveClassNotes(sessionId: String?, videoId: String) {
        viewModelScope.launch {
            // Set before the request. Success flips it to completed as soon as the URL arrives,
            // before the file itself is fetched. An API error marks it failed; every other outcome
            // leaves it in progress.
            downloadState.value = DownloadState.DownloadingInProgress.INSTANCE
            // A null sessionId is sent as an empty string.
            val result =
                ApiClient.getBaseUrl().create(ApiService::class.java).getRecordingNoteDownloadUrl(videoId, sessionId.orEmpty())

            when (result) {
                is NetworkResult.Success -> {
                    downloadState.value = DownloadState.DownloadCompleted.INSTANCE

                    DownloadLiveNotesUiState(
                        DownloadNotesResult.Success(
                            result.body!!
                        )
                    ).let {
                        // Queues the returned pdfUrl with the title notes and videoId as the item
                        // id, so videoId abc is saved as abcnotes.zip.
                        scheduleDownload(getApplication(), result.body.pdfUrl, "notes", videoId)
                    }
                }
                is NetworkResult.ApiError -> {
                    downloadState.value = DownloadState.DownloadFailure.INSTANCE
                }
                else -> {}
            }
        }
    }

    // waits two seconds before handing the file to the DownloadManager
    fun scheduleDownload(context: Context, url: String, title: String, itemId: String) {
        // Runs on the IO dispatcher inside viewModelScope, so clearing the ViewModel during the
        // delay cancels the job and nothing is queued.
        viewModelScope.launch(Dispatchers.IO){
            delay(2000L)
            enqueueDownload(context, url, title, itemId)
        }
    }
}
