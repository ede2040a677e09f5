/*
 * Builds a toolbar state with isVideoOff false, needShow false and countDownNum "3"; unnamed
 * fields keep their defaults.
 */
package us.zoom.zclips.ui.composeUI

import us.zoom.proguard.ZClipsRecordingToolbarUiState

internal object PreviewZClipsRecordingToolbarState2 : () -> ZClipsRecordingToolbarUiState {

    override fun invoke(): ZClipsRecordingToolbarUiState =
        ZClipsRecordingToolbarUiState(
            isVideoOff = false,
            needShow = false,
            countDownNum = "3"
        )
}
