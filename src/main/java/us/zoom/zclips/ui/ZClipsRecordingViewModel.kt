/*
 * Drives a screen that records from the camera or the screen. State lives in plain mutable fields
 * for camera, mic, tab, dialogs, picture-in-picture and timers. After every change, refreshState
 * rebuilds six StateFlows from those fields, so the UI always observes whole snapshots. One-off
 * prompts go out through a SharedFlow of UI events instead. User actions call the recording use
 * case, and a countdown of just under three seconds comes before camera or screen recording
 * starts, after which a coroutine ticks the elapsed time. initialize registers the native callback
 * and camera listeners, onCleared removes them and stops any session, and every exit path ends by
 * destroying the recording engine and killing the process.
 */
package us.zoom.zclips.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import us.zoom.common.ps.jnibridge.PSCallback
import us.zoom.common.ps.jnibridge.PSMgr
import us.zoom.core.helper.ZMLog
import us.zoom.proguard.CameraStateListener
import us.zoom.proguard.PSCallbackObserver
import us.zoom.proguard.ProjectionFrameListener
import us.zoom.proguard.ZClipsCameraMgr
import us.zoom.proguard.ZClipsProjectionMgr
import us.zoom.proguard.ZClipsRecordingControlsUiState
import us.zoom.proguard.ZClipsRecordingDialogUiState
import us.zoom.proguard.ZClipsRecordingExitingUiState
import us.zoom.proguard.ZClipsRecordingTabsUiState
import us.zoom.proguard.ZClipsRecordingToolbarUiState
import us.zoom.proguard.ZClipsRecordingUiEvent
import us.zoom.proguard.ZClipsRecordingUseCase
import us.zoom.proguard.ZClipsRecordingUtils
import us.zoom.zclips.data.ZClipsServiceImpl

class ZClipsRecordingViewModel(
    private val appCtx: Context,
    private val psMgr: PSMgr,
    private val projectionMgr: ZClipsProjectionMgr,
    private val cameraMgr: ZClipsCameraMgr,
    private val utils: ZClipsRecordingUtils,
    private val recordingUseCase: ZClipsRecordingUseCase,
    private val psCallback: PSCallback,
) : ViewModel() {

    /**
     * Non-null while the elapsed-time coroutine runs; startRecordingTimer uses this to avoid
     * launching a second one.
     */
    private var recordingTimerJob: Job? = null
    /**
     * Non-null exactly while a countdown is in progress; isCountdownRunning reads only this.
     */
    private var countdownTimer: RecordingCountdownTimer? = null

    /**
     * Despite its name, this flag holds the use case's paused state, and the elapsed-time loop
     * counts only while it is false. It is volatile because that loop reads it from a coroutine
     * while UI calls write it.
     */
    @Volatile
    private var isRecordingActive = false

    /**
     * Chosen once at construction, so a later change to the screen-recording setting does not
     * alter the tab list. The list has three tabs when screen recording is enabled and two
     * otherwise.
     */
    private val allTabs = if (utils.isScreenRecordingEnabled()) ALL_TABS else BASIC_TABS

    private var mPSCallbackListener = PSCallbackListener()
    private var mCameraSwitchCallback = CameraSwitchCallback()
    private var mShareFrameCallback = ShareFrameCallback()
    private var isObserving = false
    private var countdownText = ""
    /**
     * Both tab lists start with ClipTab, so the initial selection is always ClipTab.
     */
    private var selectedTab: RecordingTab = allTabs[0]
    private var isVideoOn = true
    private var isAudioOn = true
    private var isInPip = false
    private var isExiting = false
    private var isDialogOpen = false
    private var isStartConfirmVisible = false
    private var isCloseConfirmVisible = false
    private var isExitConfirmVisible = false
    private var isPermissionDialogVisible = false
    private var uploadErrorCode = ""
    private var hasUploadError = false
    /**
     * The same "00:00" reset value is written back by cancelRecordingTimer.
     */
    private var elapsedText = "00:00"

    /**
     * These initializers call the build functions, which read the fields declared above. Those
     * fields must therefore stay declared before these lines so they are set first in declaration
     * order.
     */
    private val mControlsState = MutableStateFlow(buildControlsState())
    private val mSettingsState = MutableStateFlow(buildSettingsState())
    private val mTabState = MutableStateFlow(buildTabState())
    private val mDialogState = MutableStateFlow(buildDialogState())
    private val mPipState = MutableStateFlow(buildPipState())
    private val mCountdownTextState = MutableStateFlow(elapsedText)

    /**
     * Video is shown in picture-in-picture or on the live tab, only while the camera is on. The
     * start button hides while recording, counting down or while a dialog is open.
     */
    private fun buildControlsState(): ZClipsRecordingControlsUiState {
        return ZClipsRecordingControlsUiState(
            showVideo = isVideoOn && (isInPip || selectedTab == RecordingTab.LiveTab),
            showSwitchCamera = !isInPip,
            showLive = selectedTab == RecordingTab.ClipTab || selectedTab == RecordingTab.ScreenTab,
            isBottomViewEnable = isVideoOn && selectedTab == RecordingTab.ScreenTab,
            isStartRecordingVisible = !recordingUseCase.isRecording() && !isCountdownRunning() && !isDialogOpen,
            isStopRecordingVisible = recordingUseCase.isRecording(),
            isDialogOpen = isDialogOpen,
            isCountdownRunning = isCountdownRunning()
        )
    }

    /**
     * Close, add-to-live and live controls hide only in one case: recording while the clip tab is
     * selected. Most other controls are disabled or hidden for the length of a countdown.
     */
    private fun buildSettingsState(): ZClipsRecordingToolbarUiState {
        return ZClipsRecordingToolbarUiState(
            isTopToolbarVisible = true,
            isCloseVisible = !recordingUseCase.isRecording() || selectedTab != RecordingTab.ClipTab,
            isSwitchCameraVisible = !recordingUseCase.isRecording(),
            isAddToLiveVisible = !recordingUseCase.isRecording() || selectedTab != RecordingTab.ClipTab,
            isLiveVisible = !recordingUseCase.isRecording() || selectedTab != RecordingTab.ClipTab,
            isStopRecordingEnabled = recordingUseCase.isRecording(),
            isStartRecordingEnabled = !recordingUseCase.isRecording(),
            isCloseEnabled = !isCountdownRunning(),
            isRecordingToolsVisible = utils.isRecordingToolsSupported() && selectedTab != RecordingTab.ClipTab && !isCountdownRunning(),
            isBottomToolbarVisible = !isDialogOpen,
            showCameraControl = selectedTab != RecordingTab.ClipTab && !isCountdownRunning(),
            showVideoControl = selectedTab != RecordingTab.ClipTab && isVideoOn && !isCountdownRunning(),
            isSwitchCameraEnabled = !isCountdownRunning(),
            isAddToLiveEnabled = !isCountdownRunning(),
            isMicEnabled = isAudioOn,
            isCameraEnabled = isVideoOn,
            isPaused = recordingUseCase.isPaused(),
            isFrontCamera = cameraMgr.isFrontCamera(),
            countdownText = countdownText
        )
    }

    /**
     * indexOf yields -1 if selectedTab is not one of allTabs.
     */
    private fun buildTabState(): ZClipsRecordingTabsUiState {
        return ZClipsRecordingTabsUiState(
            tabs = allTabs,
            selectedTabIndex = allTabs.indexOf(selectedTab)
        )
    }

    private fun buildDialogState(): ZClipsRecordingDialogUiState {
        return ZClipsRecordingDialogUiState(
            isStartConfirmVisible = isStartConfirmVisible,
            isCloseConfirmVisible = isCloseConfirmVisible,
            isExitConfirmVisible = isExitConfirmVisible,
            isPermissionDialogVisible = isPermissionDialogVisible,
            hasUploadError = hasUploadError,
            uploadErrorCode = uploadErrorCode
        )
    }

    private fun buildPipState(): ZClipsRecordingExitingUiState {
        return ZClipsRecordingExitingUiState(
            isExiting = isExiting
        )
    }

    /**
     * Every state change ends here, so all six flows are republished together. A StateFlow
     * notifies collectors only when the new value differs from the old one by equals.
     */
    private fun refreshState() {
        mControlsState.value = buildControlsState()
        mSettingsState.value = buildSettingsState()
        mTabState.value = buildTabState()
        mDialogState.value = buildDialogState()
        mPipState.value = buildPipState()
        mCountdownTextState.value = elapsedText
    }

    private fun isCountdownRunning(): Boolean = countdownTimer != null

    /**
     * With a total of 2999 ms and ticks every 1000 ms, the ticks arrive near 2999, 1999 and 999 ms
     * remaining.
     */
    private inner class RecordingCountdownTimer(private val finishAction: () -> Unit) : CountDownTimer(COUNTDOWN_MS.toLong(), TICK_MS.toLong()) {
        /**
         * finishAction runs while countdownTimer is still set, so during that call the state still
         * reads as counting down. The timer is cleared and the UI refreshed only afterwards.
         */
        override fun onFinish() {
            finishAction.invoke()
            countdownTimer = null
            countdownText = ""
            refreshState()
        }

        override fun onTick(ms: Long) {
            // Integer division plus one turns the remaining time into the visible digit. For
            // example, 2999 gives 2 + 1 = 3, 1999 gives 2, and 999 gives 1.
            countdownText = (ms / 1000 + 1).toString()
            refreshState()
        }
    }

    /**
     * On the live tab, recording is prepared right away and the camera starts only when the
     * countdown finishes. On any other tab only a confirmation event is emitted.
     */
    fun onClickStartRecording() {
        if (selectedTab == RecordingTab.LiveTab) {
            startRecordingSession()
            startCountdown { beginRecordingAfterCountdown() }
            return
        }

        viewModelScope.launch {
            mRecordingEvents.emit(ZClipsRecordingUiEvent(showStartConfirm = false, showExitConfirm = false, showCloseConfirm = false, showPermissionDialog = false, showLiveRecordingConfirm = true))
        }
    }

    private fun startCountdown(doAfterFinish: () -> Unit) {
        // A second tap during a running countdown is ignored rather than starting a parallel
        // timer.
        if (countdownTimer == null) {
            countdownTimer = RecordingCountdownTimer(doAfterFinish)
            countdownTimer?.start()
        }
    }

    private fun startRecordingSession() {
        recordingUseCase.prepareRecording(isVideoOn, isAudioOn)
    }

    private fun beginRecordingAfterCountdown() {
        recordingUseCase.startCameraRecording()
        startRecordingTimer()
    }

    private fun beginRecordingFromPermission() {
        recordingUseCase.startShareRecording()
        startRecordingTimer()
    }

    fun onPIPModeChanged(isInPip: Boolean) {
        ZMLog.d(TAG, "onPIPModeChanged called")
        this.isInPip = isInPip
        refreshState()
    }

    /**
     * The flag flips first, so applyVideoState sees the new value and starts or stops video to
     * match.
     */
    fun toggleVideo() {
        isVideoOn = !isVideoOn
        applyVideoState()
        refreshState()
    }

    fun onPreviewTapped() {
        utils.onPreviewTapped()
        refreshState()
    }

    fun toggleAudio() {
        isAudioOn = !isAudioOn
        applyAudioState()
        refreshState()
    }

    /**
     * Stops without conversion, then clears both timers. Each cancel helper resets its text only
     * if its timer existed.
     */
    fun stopRecording() {
        recordingUseCase.stopRecording(false)
        cancelCountdown()
        cancelRecordingTimer()
        refreshState()
    }

    fun showCloseConfirm() {
        isCloseConfirmVisible = true
        refreshState()
    }

    /**
     * With a dialog open, only the exit confirmation is shown. Otherwise, while recording, the
     * event chosen depends on camera, tab and the screen-recording setting. When not recording and
     * no exit is in progress, the process exits immediately.
     */
    fun onClickClose() {
        if (isDialogOpen) {
            isExitConfirmVisible = true
            refreshState()
            return
        }

        viewModelScope.launch {
            when {
                recordingUseCase.isRecording() -> {
                    if (isVideoOn) {
                        when {
                            selectedTab == RecordingTab.ClipTab -> emitClipsConfirm()
                            utils.isScreenRecordingEnabled() -> mRecordingEvents.emit(ZClipsRecordingUiEvent(showStartConfirm = true, showExitConfirm = false, showCloseConfirm = false, showPermissionDialog = false, showLiveRecordingConfirm = false))
                            else -> emitClipsConfirm()
                        }
                    } else {
                        emitClipsConfirm()
                    }
                }

                !isExiting -> exitAndKillProcess(0L)
                else -> mRecordingEvents.emit(ZClipsRecordingUiEvent(showStartConfirm = false, showExitConfirm = true, showCloseConfirm = false, showPermissionDialog = false, showLiveRecordingConfirm = false))
            }
        }
    }

    fun showPermissionDialog() {
        isPermissionDialogVisible = true
        refreshState()
    }

    private suspend fun emitClipsConfirm() {
        mRecordingEvents.emit(ZClipsRecordingUiEvent(showStartConfirm = false, showExitConfirm = false, showCloseConfirm = true, showPermissionDialog = false, showLiveRecordingConfirm = false))
    }

    /**
     * The use case is queried again after resume or pause, and the flag is updated only if the
     * call actually took effect. After pausing the flag becomes true, and after resuming it
     * becomes false.
     */
    fun toggleRecording() {
        if (recordingUseCase.isPaused()) {
            recordingUseCase.resumeRecording()
            if (recordingUseCase.isRecording() && !recordingUseCase.isPaused()) {
                isRecordingActive = recordingUseCase.isPaused()
            }
        } else {
            recordingUseCase.pauseRecording()
            if (recordingUseCase.isRecording() && recordingUseCase.isPaused()) {
                isRecordingActive = recordingUseCase.isPaused()
            }
        }
        refreshState()
    }

    /**
     * Each flag set in the passed state is handled independently, so one call can act on several
     * dialogs. Start confirmation stops the session with conversion. Close confirmation stops it
     * without conversion. The permission dialog path retries the upload.
     */
    fun onDialogAction(dialogState: ZClipsRecordingDialogUiState) {
        if (dialogState.isStartConfirmVisible) {
            isStartConfirmVisible = false
            isDialogOpen = true
            stopRecordingSession(true)
        }
        if (dialogState.isCloseConfirmVisible) {
            isCloseConfirmVisible = false
            stopRecordingSession(false)
        }
        if (dialogState.isExitConfirmVisible) {
            isExitConfirmVisible = false
            isDialogOpen = false
            viewModelScope.launch { exitAndKillProcess(0L) }
        }
        if (dialogState.isPermissionDialogVisible) {
            isPermissionDialogVisible = false
            isDialogOpen = true
            recordingUseCase.retryUpload()
        }
        if (dialogState.hasUploadError) {
            hasUploadError = false
            uploadErrorCode = ""
        }
        refreshState()
    }

    /**
     * Dismissal only hides the dialogs; it neither stops the session nor clears the upload error.
     */
    fun onDialogDismissed(dialogState: ZClipsRecordingDialogUiState) {
        if (dialogState.isStartConfirmVisible) {
            isStartConfirmVisible = false
        }
        if (dialogState.isCloseConfirmVisible) {
            isCloseConfirmVisible = false
        }
        if (dialogState.isExitConfirmVisible) {
            isExitConfirmVisible = false
        }
        if (dialogState.isPermissionDialogVisible) {
            isPermissionDialogVisible = false
        }
        refreshState()
    }

    fun selectTab(tab: RecordingTab) {
        if (selectedTab == tab) return
        selectedTab = tab
        refreshState()
    }

    /**
     * Guarded by isObserving, so a repeated call changes nothing, not even the camera and mic
     * flags passed to it.
     */
    fun initialize(cameraEnabled: Boolean, micEnabled: Boolean) {
        if (isObserving) return

        isVideoOn = cameraEnabled
        isAudioOn = micEnabled
        psCallback.observe(mPSCallbackListener)

        cameraMgr.addListener(mCameraSwitchCallback)

        isObserving = true
        refreshState()
    }

    /**
     * Any result other than RESULT_OK is ignored and no countdown starts.
     */
    fun onRecordingPermissionResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            handlePermissionResult(resultCode, data)
            startCountdown { beginRecordingFromPermission() }
        }
    }

    /**
     * The session is stopped synchronously before the exit coroutine is launched.
     */
    fun onRequestExitAndKillProcess(shouldConvert: Boolean, delayMillis: Long = 0L) {
        stopRecordingSession(shouldConvert)
        viewModelScope.launch { exitAndKillProcess(delayMillis) }
    }

    /**
     * The exit confirmation event is emitted first. With a positive delay, the exiting state is
     * published, the coroutine waits, and then the flag is cleared without a refresh. The
     * recording engine is destroyed and native services terminated before the process is killed.
     */
    private suspend fun exitAndKillProcess(delayMs: Long = 0L) {
        // MutableSharedFlow is created here with no replay or buffer, so emit suspends until every
        // current subscriber has taken the event. If nobody is subscribed, the event is dropped.
        mRecordingEvents.emit(ZClipsRecordingUiEvent(showStartConfirm = false, showExitConfirm = true, showCloseConfirm = false, showPermissionDialog = false, showLiveRecordingConfirm = false))
        if (delayMs > 0) {
            isExiting = true
            refreshState()
            delay(delayMs)
            isExiting = false
        }
        ZClipsServiceImpl.getInstance().zclipsDiContainer.getRecordingEngine().destroy()
        psMgr.terminate()
        utils.killProcess()
    }

    /**
     * The frame listener is attached before projection starts, so frames from the start of
     * projection reach the native share manager.
     */
    private fun handlePermissionResult(resultCode: Int, data: Intent?) {
        recordingUseCase.prepareShareRecording(isAudioOn)
        projectionMgr.setFrameListener(mShareFrameCallback)
        projectionMgr.startProjection(resultCode, data)
    }

    /**
     * Projection is stopped and its listener detached before recording stops, so no further frames
     * are fed into a stopped recording.
     */
    private fun stopRecordingSession(shouldConvert: Boolean) {
        cancelRecordingTimer()
        projectionMgr.stopProjection()
        projectionMgr.setFrameListener(null)
        recordingUseCase.stopRecording(shouldConvert)
    }

    private fun startRecordingTimer() {
        if (recordingTimerJob != null) return
        // Seeds the paused flag from the use case, so a recording that is already paused does not
        // count.
        isRecordingActive = recordingUseCase.isPaused()
        recordingTimerJob = viewModelScope.launch {
            withContext(Dispatchers.Main) {
                // Emits the elapsed time every second, skipping ticks while the recording is paused.
                flow {
                    // The first value is 0, emitted at once, and each later value arrives one
                    // second after the previous one. Paused seconds are skipped rather than added.
                    var elapsed = 0L
                    while (currentCoroutineContext().isActive) {
                        if (!isRecordingActive) {
                            emit(elapsed)
                            elapsed += 1_000L
                        }
                        delay(1_000L)
                    }
                }.map { totalMillis ->
                    val hours = TimeUnit.MILLISECONDS.toHours(totalMillis)
                    // Worked example: 3 725 000 ms gives 1 hour, leaving 125 000 ms. That is 2
                    // minutes, leaving 5 seconds, which formats as "01:02:05". A value under an
                    // hour, such as 65 000 ms, formats as "01:05".
                    val minutesPart = totalMillis - TimeUnit.HOURS.toMillis(hours)
                    val minutes = TimeUnit.MILLISECONDS.toMinutes(minutesPart)
                    val seconds = TimeUnit.MILLISECONDS.toSeconds(minutesPart - TimeUnit.MINUTES.toMillis(minutes))
                    val h = if (hours >= 10) hours.toString() else "0$hours"
                    val m = if (minutes >= 10) minutes.toString() else "0$minutes"
                    val s = if (seconds >= 10) seconds.toString() else "0$seconds"
                    if (hours > 0) "$h:$m:$s" else "$m:$s"
                }.flowOn(Dispatchers.Default)
                    .collect {
                        elapsedText = it
                        refreshState()
                    }
            }
        }
    }

    /**
     * countdownText is cleared here, but the caller must call refreshState to publish it.
     */
    private fun cancelCountdown() {
        if (countdownTimer != null) {
            countdownText = ""
            countdownTimer?.cancel()
            countdownTimer = null
        }
    }

    private fun cancelRecordingTimer() {
        if (recordingTimerJob != null) {
            elapsedText = "00:00"
            recordingTimerJob?.cancel()
            recordingTimerJob = null
        }
    }

    private fun applyVideoState() {
        if (isVideoOn) {
            recordingUseCase.startVideo()
            return
        }
        recordingUseCase.stopVideo()
    }

    private fun applyAudioState() {
        if (isAudioOn) recordingUseCase.unmuteAudio()
        else recordingUseCase.muteAudio()
    }

    /**
     * Also called when projection stops, through ShareFrameCallback.
     */
    fun releaseRecording() {
        recordingUseCase.release()
    }

    val controlsStateFlow: StateFlow<ZClipsRecordingControlsUiState> = mControlsState

    val settingsStateFlow: StateFlow<ZClipsRecordingToolbarUiState> = mSettingsState

    val tabStateFlow: StateFlow<ZClipsRecordingTabsUiState> = mTabState

    val dialogStateFlow: StateFlow<ZClipsRecordingDialogUiState> = mDialogState

    val pipStateFlow: StateFlow<ZClipsRecordingExitingUiState> = mPipState

    val countdownTextFlow: StateFlow<String> = mCountdownTextState

    /**
     * Declared after the state flows; this is fine because it is read only from methods and never
     * during construction.
     */
    private val mRecordingEvents = MutableSharedFlow<ZClipsRecordingUiEvent>()

    val recordingEvents: SharedFlow<ZClipsRecordingUiEvent> = mRecordingEvents

    /**
     * Stops the session with conversion and removes both listeners, even if initialize never
     * registered them.
     */
    override fun onCleared() {
        cancelCountdown()
        stopRecordingSession(true)
        psCallback.unobserve(mPSCallbackListener)
        cameraMgr.removeListener(mCameraSwitchCallback)
        super.onCleared()
    }

    companion object {
        /**
         * COUNTDOWN_MS is a Long and TICK_MS an Int; both are converted to Long for
         * CountDownTimer.
         */
        private const val TAG = "ZClipsRecordingActivityViewModel"
        const val TICK_MS = 1000
        const val COUNTDOWN_MS = 2999L

        private val ALL_TABS: List<RecordingTab> = listOf(RecordingTab.ClipTab, RecordingTab.ScreenTab, RecordingTab.LiveTab)

        private val BASIC_TABS: List<RecordingTab> = listOf(RecordingTab.ClipTab, RecordingTab.LiveTab)

        fun getAllTabs(): List<RecordingTab> = ALL_TABS

        fun getBasicTabs(): List<RecordingTab> = BASIC_TABS
    }

    private inner class ShareFrameCallback : ProjectionFrameListener {
        override fun onFrameData(width: Int, height: Int, stride: Int, operationId: Int, frameData: ByteBuffer) {
            // Each captured frame is passed straight to the native share manager. The safe call
            // skips the frame when getShareMgr returns null.
            psMgr.getShareMgr()?.nativeFeedShareFrameData(width, height, stride, frameData)
        }

        override fun onProjectionStopped() {
            releaseRecording()
        }
    }

    inner class PSCallbackListener : PSCallbackObserver {
        override fun OnAsyncRecordingUploadFinished(recordingId: Int, uploadStatus: Int, reason: Int) {
            // Upload results for any other recording id are logged and ignored.
            if (recordingId != recordingUseCase.getRecordingId()) {
                ZMLog.d(TAG, "OnAsyncRecordingUploadFinished returned, recordingId != recordingUseCase.recordingId")
                return
            }

            // Status 1 counts as success, and any other status closes the dialog. Only status 3
            // also sets an error dialog and stops the session without conversion. Reason 2002
            // selects the permission dialog, while any other reason is kept as the displayed error
            // code.
            if (uploadStatus == 1) {
                ZMLog.d(TAG, "OnAsyncRecordingUploadFinished called, success")
                utils.onUploadSuccess()
                viewModelScope.launch {
                    mRecordingEvents.emit(ZClipsRecordingUiEvent(showStartConfirm = false, showExitConfirm = false, showCloseConfirm = false, showPermissionDialog = true, showLiveRecordingConfirm = false))
                }
            } else {
                isDialogOpen = false
                if (uploadStatus == 3) {
                    if (reason == 2_002) {
                        isPermissionDialogVisible = true
                    } else {
                        hasUploadError = true
                        uploadErrorCode = reason.toString()
                    }
                    stopRecordingSession(false)
                }
                refreshState()
            }
        }
    }

    /**
     * Video is stopped before a camera switch and restarted with the new camera id after it, so
     * the recording never holds the old camera across the switch.
     */
    private inner class CameraSwitchCallback : CameraStateListener {
        override fun onBeforeSwitchCamera() {
            recordingUseCase.stopVideo()
        }

        override fun onAfterSwitchCamera(cameraId: String) {
            recordingUseCase.startVideo(cameraId)
        }

        /**
         * Forces the video flag off so both the use case and the UI follow a camera that was
         * disabled elsewhere.
         */
        override fun onCameraDisabled() {
            isVideoOn = false
            applyVideoState()
            refreshState()
        }
    }

    fun onEmptyAction() {}
}
