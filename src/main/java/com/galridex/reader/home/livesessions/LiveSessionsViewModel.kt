/*
 * Drives the live-session screen: a query event starts a repository fetch whose outcome replaces
 * viewState, and notes downloads are handed to the system DownloadManager. downloadLiveClassNotes
 * asks the API for a notes URL, then startDownload waits two seconds before enqueueNotesDownload
 * submits the request and records its id and the manager. updateDownloadStatus, given an id, reads
 * that download's row and maps it to a DownloadState exposed through downloadState.
 */
package com.galridex.reader.home.livesessions

import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import androidx.lifecycle.viewModelScope
import app.api.ApiClient
import app.api.ApiError
import app.api.ApiService
import app.api.NetworkResult
import app.download.state.DownloadState
import common.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import livesessions.DownloadLiveNotesUiState
import livesessions.LiveSessionsViewState

class LiveSessionsViewModel(
    application: Application
): BaseViewModel<LiveSessionsViewState, LiveSessionQuery>(application) {
    private val tag = "LiveSessionsViewModel"

    /**
     * Holds -1 until enqueueNotesDownload stores the id the manager returns.
     */
    private var downloadId = (-1).toLong()
    /**
     * Backing flow for downloadState; it starts at Initial and is written only by
     * updateDownloadStatus.
     */
    private val uiState: MutableStateFlow<DownloadState> = MutableStateFlow(DownloadState.Initial.INSTANCE)
    val downloadState: StateFlow<DownloadState> get() = uiState.asStateFlow()

    /**
     * Set by both enqueueNotesDownload and updateDownloadStatus, each of which fetches the system
     * service again before using it.
     */
    private var downloadManager: DownloadManager? = null

    override fun onViewEvent(viewEvent: LiveSessionQuery) {
        // Base handling runs first; only Params events start a fetch, and every other event is
        // ignored here.
        super.handleEvent(viewEvent)

        when (viewEvent) {
            is LiveSessionQuery.Params -> {
                fetchLiveSessionMeta(viewEvent)
            }
            else -> {

            }
        }
    }

    private fun fetchLiveSessionMeta(params: LiveSessionQuery.Params) {

        // Loading is published before the coroutine starts, so observers see it ahead of any
        // network result.
        viewState = LiveSessionsViewState(liveSessionResult = LiveSessionState.Loading)

        viewModelScope.launch {
           // Each outcome builds a fresh LiveSessionsViewState rather than copying the old one;
           // results other than Success or ApiError leave the Loading state in place.
           when (val result = LiveSessionRepository.fetchLiveSession(params = params)){
               is NetworkResult.Success -> {
                   // A Success with a null body throws at the !!.
                   viewState = LiveSessionsViewState(liveSessionResult = LiveSessionState.Success(result.body!!))
               }
               is NetworkResult.ApiError -> {
                   viewState = LiveSessionsViewState(liveSessionResult = LiveSessionState.Error(ApiError(result)))
               }
               else -> {}
           }
        }

    }

    fun startDownload(
        context: Context,
        url: String,
        title: String,
        itemId: String
    ) {
        // Runs on the main dispatcher; the two-second delay postpones the enqueue without blocking
        // the caller.
        viewModelScope.launch(Dispatchers.Main) {


            delay(2_000)

            enqueueNotesDownload(
                context,
                url = url,
                title = title,
                itemId = itemId
            )

        }
    }

    fun updateDownloadStatus(context: Context,downloadID: Long){

        val cursor: Cursor?

        //query downlaod manager
        val query = DownloadManager.Query()
        // Filtering by one id yields at most one row.
        query.setFilterById(downloadID)
        downloadManager =
            context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        cursor = downloadManager?.query(query)
        cursor?.use { cursor ->
            if (cursor.count == 0) {
                uiState.value = DownloadState.DownloadFailure.INSTANCE
                downloadManager?.remove(downloadID)
                return
            }
            cursor.moveToFirst()
            val status: Int = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
            // Pending and paused rows fall to else, e.g. STATUS_PAUSED resets the flow to Initial
            // rather than showing progress.
            uiState.value = when (status) {
                DownloadManager.STATUS_SUCCESSFUL -> DownloadState.DownloadCompleted.INSTANCE
                DownloadManager.STATUS_RUNNING -> DownloadState.DownloadingInProgress.INSTANCE
                DownloadManager.STATUS_FAILED -> DownloadState.DownloadFailure.INSTANCE
                else -> DownloadState.Initial.INSTANCE
            }
        }
    }


    fun enqueueNotesDownload(
        context: Context,
        url: String,
        title: String,
        itemId: String
    ) {

        // An empty URL returns early, leaving downloadId and downloadManager unchanged.
        if (url.isEmpty())
            return
        val uri = Uri.parse(url)

        val request = DownloadManager.Request(uri).apply {
            setMimeType("application/zip")
            setDescription("description").setTitle(title)
            allowScanningByMediaScanner()
            setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            // The file is saved in the public Downloads folder as the item id followed by
            // notes.zip, e.g. id 42 gives 42notes.zip.
            setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "${itemId}notes.zip")
        }

        val downloadManager =
            (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).also {
                // Storing the service in the field makes it available to updateDownloadStatus.
                this.downloadManager = it
            }

        // The id is kept in a private field; updateDownloadStatus takes its id as a parameter
        // instead of reading it.
        this.downloadId = downloadManager.enqueue(request)
    }

    fun downloadLiveClassNotes(isWebinar: String, videoId: String) {
        viewModelScope.launch {

        // A service instance is built on each call.
        val apiService = ApiClient.getBaseUrl().create(ApiService::class.java)

            val apiResult = apiService.getRecordingNoteDownloadUrl(videoId,
                isWebinar = isWebinar)

            // On success the body's pdfUrl is downloaded under the title "notes", named after
            // videoId; a null body throws at the !!.
            if (apiResult is NetworkResult.Success) {

                DownloadLiveNotesUiState(
                        downloadNotesResult = DownloadNotesResult.Success(apiResult.body!!)
                    )
                startDownload(
                    getApplication(),apiResult.body.pdfUrl,"notes",videoId)

            }

            if (apiResult is NetworkResult.ApiError) {
            }
        }
    }

}
