/*
 * Returns a freshly built ZClipsRecordingExitingUiState with isLoading true, leaving other
 * constructor parameters defaulted.
 */
package us.zoom.zclips.ui.composeUI

import us.zoom.proguard.ZClipsRecordingExitingUiState

internal object PreviewZClipsRecordingExitingState : () -> ZClipsRecordingExitingUiState {

    override fun invoke(): ZClipsRecordingExitingUiState =
        ZClipsRecordingExitingUiState(isLoading = true)
}
