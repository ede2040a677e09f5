// Stand-ins for the meeting SDK's clip-recording UI states (us.zoom.proguard.*, obfuscated SDK
// classes no registry serves): plain state holders with the fields the zclips screens set.
package us.zoom.proguard

import us.zoom.zclips.ui.RecordingTab

data class ZClipsRecordingDialogUiState(
    val isCountingDown: Boolean = false,
    val isStartConfirmVisible: Boolean = false,
    val isCloseConfirmVisible: Boolean = false,
    val isExitConfirmVisible: Boolean = false,
    val isPermissionDialogVisible: Boolean = false,
    val hasUploadError: Boolean = false,
    val uploadErrorCode: String = ""
)

data class ZClipsRecordingExitingUiState(
    val isLoading: Boolean = false,
    val isExiting: Boolean = false
)

data class ZClipsRecordingToolbarUiState(
    val isAudioMuted: Boolean = false,
    val isVideoOff: Boolean = false,
    val needShow: Boolean = false,
    val countDownNum: String = "",
    val isRecording: Boolean = false,
    val isPaused: Boolean = false,
    val isFrontCamera: Boolean = false,
    val isIndicatorState: Boolean = false,
    val isTopToolbarVisible: Boolean = false,
    val isCloseVisible: Boolean = false,
    val isSwitchCameraVisible: Boolean = false,
    val isAddToLiveVisible: Boolean = false,
    val isLiveVisible: Boolean = false,
    val isStopRecordingEnabled: Boolean = false,
    val isStartRecordingEnabled: Boolean = false,
    val isCloseEnabled: Boolean = false,
    val isRecordingToolsVisible: Boolean = false,
    val isBottomToolbarVisible: Boolean = false,
    val showCameraControl: Boolean = false,
    val showVideoControl: Boolean = false,
    val isSwitchCameraEnabled: Boolean = false,
    val isAddToLiveEnabled: Boolean = false,
    val isMicEnabled: Boolean = false,
    val isCameraEnabled: Boolean = false,
    val countdownText: String = ""
)

data class ZClipsRecordingTabsUiState(
    val tabs: List<RecordingTab> = emptyList(),
    val selectedTabIndex: Int = -1
)
