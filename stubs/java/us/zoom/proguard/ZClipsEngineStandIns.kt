// Stand-ins for the meeting SDK's clip-recording engine parts (us.zoom.proguard.*, obfuscated;
// a native recorder, not rebuilt): the use case keeps the recording and pause flags, the camera
// and projection managers keep their listeners; no media is captured.
package us.zoom.proguard

import android.content.Intent
import java.nio.ByteBuffer

interface PSCallbackObserver {
    fun OnAsyncRecordingUploadFinished(recordingId: Int, uploadStatus: Int, reason: Int)
}

interface CameraStateListener {
    fun onBeforeSwitchCamera()
    fun onAfterSwitchCamera(cameraId: String)
    fun onCameraDisabled()
}

interface ProjectionFrameListener {
    fun onFrameData(width: Int, height: Int, stride: Int, operationId: Int, frameData: ByteBuffer)
    fun onProjectionStopped()
}

data class ZClipsRecordingControlsUiState(
    val showVideo: Boolean = false,
    val showSwitchCamera: Boolean = false,
    val showLive: Boolean = false,
    val isBottomViewEnable: Boolean = false,
    val isStartRecordingVisible: Boolean = false,
    val isStopRecordingVisible: Boolean = false,
    val isDialogOpen: Boolean = false,
    val isCountdownRunning: Boolean = false
)

data class ZClipsRecordingUiEvent(
    val showStartConfirm: Boolean,
    val showExitConfirm: Boolean,
    val showCloseConfirm: Boolean,
    val showPermissionDialog: Boolean,
    val showLiveRecordingConfirm: Boolean
)

class ZClipsCameraMgr(private var frontCamera: Boolean = true) {
    val listeners = mutableListOf<CameraStateListener>()
    fun isFrontCamera(): Boolean = frontCamera
    fun addListener(l: CameraStateListener) { if (l !in listeners) listeners.add(l) }
    fun removeListener(l: CameraStateListener) { listeners.remove(l) }
}

class ZClipsProjectionMgr {
    var frameListener: ProjectionFrameListener? = null
        private set
    var projecting = false
        private set

    fun setFrameListener(l: ProjectionFrameListener?) { frameListener = l }
    fun startProjection(resultCode: Int, data: Intent?) { projecting = true }
    fun stopProjection() {
        if (projecting) frameListener?.onProjectionStopped()
        projecting = false
    }
}

class ZClipsRecordingUseCase {
    private var recording = false
    private var paused = false
    private var nextId = 1
    private var recordingId = 0
    var videoOn = true
        private set
    var audioMuted = false
        private set

    fun isRecording(): Boolean = recording
    fun isPaused(): Boolean = paused
    fun getRecordingId(): Int = recordingId
    fun prepareRecording(video: Boolean, audio: Boolean) { videoOn = video; audioMuted = !audio }
    fun prepareShareRecording(audio: Boolean) { audioMuted = !audio }
    fun startCameraRecording() { recording = true; paused = false; recordingId = nextId++ }
    fun startShareRecording() = startCameraRecording()
    fun stopRecording(convert: Boolean) { recording = false; paused = false }
    fun pauseRecording() { if (recording) paused = true }
    fun resumeRecording() { if (recording) paused = false }
    fun retryUpload() {}
    fun startVideo() { videoOn = true }
    fun startVideo(cameraId: String) { videoOn = true }
    fun stopVideo() { videoOn = false }
    fun muteAudio() { audioMuted = true }
    fun unmuteAudio() { audioMuted = false }
    fun release() { recording = false; paused = false }
}

class ZClipsRecordingUtils(private val screenRecording: Boolean = true, private val tools: Boolean = false) {
    var uploads = 0
        private set
    fun isScreenRecordingEnabled(): Boolean = screenRecording
    fun isRecordingToolsSupported(): Boolean = tools
    fun onPreviewTapped() {}
    fun onUploadSuccess() { uploads++ }
    fun killProcess() {}
}
