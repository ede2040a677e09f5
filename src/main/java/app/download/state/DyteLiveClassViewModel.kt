/*
 * Holds the state of a live class screen: a poll flow, the class detail fetch, a course-time
 * report and the download of class notes. Poll data arrives through setPollDetail and
 * setPollAnswerStats, the UI adds or removes answers, and evaluatePollAnswer turns them into a
 * status label; resetPoll puts the poll fields back to their starting values. Notes go from
 * downloadLiveClassNotes, which fetches a URL, through startDownload and enqueueDownload to the
 * system DownloadManager. checkDownloadStatus later reads the DownloadManager record for a given
 * id back into downloadState. Poll state is LiveData and download state is a StateFlow.
 */
package app.download.state

import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.ApiClient
import app.api.ApiService
import app.api.NetworkResult
import app.event.SingleLiveEvent
import livesessions.DownloadLiveNotesUiState
import app.util.PollResult
import com.galridex.reader.home.livesessions.DownloadNotesResult
import com.galridex.reader.models.DownloadLiveClassNotesResponse
import com.galridex.reader.models.LeaderBoardDetail
import com.galridex.reader.models.LiveClassResponse
import com.galridex.reader.models.PollAnswerStats
import com.galridex.reader.models.PollDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class DyteLiveClassViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Looked up again from the passed Context by each call that uses it, so it is null only before
     * the first enqueue or status check.
     */
    private var downloadManager: DownloadManager? = null
    /**
     * Id returned by the last enqueue; stays -1 until enqueueDownload reaches DownloadManager.
     */
    private var downloadId: Long = -1
    private val _downloadState = MutableStateFlow<DownloadState>(DownloadState.Initial.INSTANCE)
    // Expose StateFlow to the UI
    val downloadState: StateFlow<DownloadState> get() = _downloadState.asStateFlow()

    private val _pollVisible = MutableLiveData(false)
    private val _pollDetail = MutableLiveData<PollDetail?>()
    private val _pollAnswerStats = MutableLiveData<PollAnswerStats?>()
    private val _leaderBoardDetail = MutableLiveData<LeaderBoardDetail>()
    private val answerOptions = MutableLiveData<List<String>>()
    private val _liveClassDetail = MutableLiveData<LiveClassResponse>()
    private val _pollStarted = MutableLiveData(false)
    private val _timeUpdated = MutableLiveData(false)
    private val _pollStatus = MutableLiveData(PollResult.NO_POLL.label)
    private val _readyToDownload = MutableLiveData(false)
    private val _popupEvent = SingleLiveEvent<Boolean>()
    /**
     * getSelectedAnswers returns this same list without copying, so adds, removes and the clear in
     * resetPoll show through any reference a caller holds. Duplicates are not filtered.
     */
    private var _selectedAnswers: MutableList<String> = ArrayList()
    private val currentTime = MutableLiveData(0L)
    val popupEvent: LiveData<Boolean> get() = _popupEvent
    fun getSelectedAnswers(): List<String> = _selectedAnswers
    val leaderBoardDetail: LiveData<LeaderBoardDetail> get() = _leaderBoardDetail
    val liveClassDetail: LiveData<LiveClassResponse> get() = _liveClassDetail
    val pollAnswerStats: LiveData<PollAnswerStats?> get() = _pollAnswerStats
    val pollDetail: LiveData<PollDetail?> get() = _pollDetail
    val pollVisible: LiveData<Boolean> get() = _pollVisible
    val pollStatus: LiveData<String> get() = _pollStatus
    val readyToDownload: LiveData<Boolean> get() = _readyToDownload
    val pollStarted: LiveData<Boolean> get() = _pollStarted
    val timeUpdated: LiveData<Boolean> get() = _timeUpdated



    fun setCurrentTime(time: Long) {
        currentTime.value = time
    }

    fun markReadyToDownload() {
        _readyToDownload.value = true
    }

    fun startDownload(context: Context, url: String, title: String, itemId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Waits two seconds before handing the request to DownloadManager; the wait runs on
            // the IO dispatcher, so the main thread is not blocked.
            delay(2000)
            enqueueDownload(context, url, title, itemId)
        }
    }

    fun setPollEndEpoch(endEpoch: Long) {
        // No-op when no poll has been set. The existing PollDetail is changed in place, so
        // pollDetail observers get no new emission; timeUpdated is the signal instead.
        if (_pollDetail.value != null) {
            _pollDetail.value!!.endEpoch = endEpoch
            _timeUpdated.value = true
        }
    }

    /**
     * Reports watch time for the item to the course endpoint with apiVersion 2; the result is not
     * read back into any state.
     */
    fun updateTime(courseId: String, itemId: String, time: Int) {
        viewModelScope.launch {
            val service = ApiClient.getBaseUrl().create(ApiService::class.java)
            val map = HashMap<String, String>()
            map["itemId"] = itemId
            map["time"] = time.toString()
            map["apiVersion"] = "2"
            when (val result = service.updateCourseTime(courseId, map)) {
                is NetworkResult.ApiError -> {}
                is NetworkResult.Success -> {}
                else -> {}
            }

        }

    }

    fun checkDownloadStatus(context: Context, id: Long) {
        val query = DownloadManager.Query().setFilterById(id)
        downloadManager =
            context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The cursor is closed by use when the block ends. An empty result means DownloadManager
        // has no record of the id, which is reported as failure, and the id is then passed to
        // remove.
        downloadManager?.query(query)?.use { cursor ->

            if (cursor.count == 0) {
                // Handle case when download ID is not found
                _downloadState.value = DownloadState.DownloadFailure.INSTANCE
                downloadManager?.remove(id)
                return@use
            }
            cursor.moveToFirst()
            val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))

            // Update the download state based on the status
            _downloadState.value = when (status) {
                // Pending and paused downloads fall to the else branch and map back to Initial.
                DownloadManager.STATUS_RUNNING -> DownloadState.DownloadingInProgress.INSTANCE
                DownloadManager.STATUS_SUCCESSFUL -> DownloadState.DownloadCompleted.INSTANCE
                DownloadManager.STATUS_FAILED -> DownloadState.DownloadFailure.INSTANCE
                else -> DownloadState.Initial.INSTANCE
            }
        }
    }

    fun setLeaderBoardDetail(leaderBoardDetails: LeaderBoardDetail) {
        _leaderBoardDetail.value = leaderBoardDetails
    }

    fun setPollAnswerStats(pollAnswerStats: PollAnswerStats) {
        _pollAnswerStats.value = pollAnswerStats
    }

    fun evaluatePollAnswer() {
        _pollDetail.value?.let {
            // Time is checked first, against System.currentTimeMillis, so endEpoch is read as
            // milliseconds and an answer given at or after it is TIME_UP even if correct. No-op
            // with no poll set.
            val res = if (System.currentTimeMillis() >= it.endEpoch) {
                PollResult.TIME_UP
            } else if (isAllCorrect()) {
                PollResult.CORRECT
            } else {
                PollResult.INCORRECT
            }
            _pollStatus.value = res.label
        }
    }

    private fun isAllCorrect(): Boolean {
        // Needs pollAnswerStats to be set. True only when the sizes match and every correct answer
        // was selected; selected [A, A] against correct [A, B] has equal size 2 but misses B, so
        // it is false, and [A, B, C] against [A, B] fails on size.
        return if (_selectedAnswers.size == _pollAnswerStats.value!!.correctAnswers.size) {
            _selectedAnswers.containsAll(_pollAnswerStats.value!!.correctAnswers)
        } else {
            false
        }
    }


    fun setPollDetail(poll: PollDetail) {
        _pollDetail.value = poll
        // Receiving a poll sets the status label to POLL_RECEIVED, replacing any earlier result.
        _pollStatus.value = PollResult.POLL_RECEIVED.label
    }

    fun enqueueDownload(context: Context, url: String, title: String, itemId: String) {
        // An empty URL returns before anything is enqueued, leaving downloadId and downloadState
        // unchanged.
        if (url.isEmpty()) return
        val uri = Uri.parse(url)
        val request = DownloadManager.Request(uri)
        request.setMimeType("application/zip")
        request.setDescription("description")
            .setTitle(title)
        request.allowScanningByMediaScanner()
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
        // The file is named after the item id followed by notes.zip; itemId "42" gives
        // 42notes.zip.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // Save the downloaded file in the public Downloads directory
        request.setDestinationInExternalPublicDir(
            Environment.DIRECTORY_DOWNLOADS,
            "${itemId}notes.zip"
        )
        downloadManager =
            context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The returned id is kept in downloadId but not pushed into downloadState, which only
        // checkDownloadStatus updates, from the id it is given.
        downloadManager?.let { downloadId = it.enqueue(request) }
    }


    fun downloadLiveClassNotes(courseId: String? = null, videoId: String) {
        viewModelScope.launch {
            // ApiError sets DownloadFailure. Any other non-success result leaves the state at
            // DownloadingInProgress.
            _downloadState.value = DownloadState.DownloadingInProgress.INSTANCE
            val service = ApiClient.getBaseUrl().create(ApiService::class.java)
            // A null courseId is sent as the string "false".
            when (val res = service.getRecordingNoteDownloadUrl(videoId, courseId ?: "false")) {
                is NetworkResult.Success -> {
                    val res = res.body as DownloadLiveClassNotesResponse
                    DownloadLiveNotesUiState(DownloadNotesResult.DownloadCompleted(res))
                    // The file is enqueued under videoId with the title notes. DownloadCompleted
                    // is set right after startDownload launches, while the delayed enqueue still
                    // runs in its own coroutine.
                    startDownload(getApplication(), res.pdfUrl, "notes", videoId)
                    _downloadState.value = DownloadState.DownloadCompleted.INSTANCE
                }

                is NetworkResult.ApiError -> {
                    _downloadState.value = DownloadState.DownloadFailure.INSTANCE
                }

                else -> {}
            }
        }
    }

    fun fetchLiveClassDetail(courseId: String, itemId: String) {
        viewModelScope.launch {
            val service = ApiClient.getBaseUrl().create(ApiService::class.java)
            val res = service.getLiveClass(courseId, itemId)
            if (res is NetworkResult.Success) {
                // Success stores the class detail; an ApiError instead sets pollVisible to true,
                // and any other result changes nothing.
                _liveClassDetail.value = res.body as LiveClassResponse
            } else if (res is NetworkResult.ApiError) {
                _pollVisible.value = true
            }
        }
    }

    fun showPopup() {
        _popupEvent.value = true
    }

    fun startPoll() {
        _pollStarted.value = true
    }

    fun addAnswer(answer: String) {
        _selectedAnswers.add(answer)
    }

    fun removeAnswer(answer: String) {
        if (_selectedAnswers.contains(answer)) {
            // Removes one occurrence only, so an answer added twice stays selected once.
            _selectedAnswers.remove(answer)
        }
    }

    fun resetPoll() {
        // Puts each poll field and readyToDownload back to its starting value; the answer list is
        // cleared in place, not replaced.
        _popupEvent.value = false
        _pollStarted.value = false
        _pollDetail.value = null
        _pollAnswerStats.value = null
        _pollStatus.value = PollResult.NO_POLL.label
        _readyToDownload.value = false
        _timeUpdated.value = false
        _selectedAnswers.clear()
    }
}
