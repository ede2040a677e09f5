/*
 * Builds a new ZClipsRecordingDialogUiState on every call with isCountingDown true; other fields
 * keep constructor defaults.
 */
package us.zoom.zclips.ui.composeUI

import us.zoom.proguard.ZClipsRecordingDialogUiState

internal object PreviewZClipsRecordingDialogState : () -> ZClipsRecordingDialogUiState {

    override fun invoke(): ZClipsRecordingDialogUiState =
        ZClipsRecordingDialogUiState(
            isCountingDown = true
        )
}
