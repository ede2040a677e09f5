/*
 * Builds a toolbar state with isAudioMuted false, needShow true and countDownNum set to "", other
 * fields defaulted.
 */
package us.zoom.zclips.ui.composeUI

import us.zoom.proguard.ZClipsRecordingToolbarUiState

internal object PreviewZClipsRecordingToolbarState1 : () -> ZClipsRecordingToolbarUiState {

    override fun invoke(): ZClipsRecordingToolbarUiState =
        ZClipsRecordingToolbarUiState(
            isAudioMuted = false,
            needShow = true,
            countDownNum = ""
        )
}
