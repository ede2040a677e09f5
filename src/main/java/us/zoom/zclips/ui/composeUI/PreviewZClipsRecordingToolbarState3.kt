/*
 * Builds a toolbar state with recording and pause off, front camera and indicator on, other fields
 * left at defaults.
 */
package us.zoom.zclips.ui.composeUI

import us.zoom.proguard.ZClipsRecordingToolbarUiState

internal object PreviewZClipsRecordingToolbarState3 : () -> ZClipsRecordingToolbarUiState {

    override fun invoke(): ZClipsRecordingToolbarUiState =
        ZClipsRecordingToolbarUiState(
            isRecording = false,
            isPaused = false,
            isFrontCamera = true,
            isIndicatorState = true,
        )
}
