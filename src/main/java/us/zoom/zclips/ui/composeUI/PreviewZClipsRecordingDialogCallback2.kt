/*
 * Matches the (ZClipsRecordingDialogUiState) -> Unit function type, ignoring the state passed in.
 */
package us.zoom.zclips.ui.composeUI

import us.zoom.proguard.ZClipsRecordingDialogUiState

/**
 * No-op callback for Preview
 */
internal object PreviewZClipsRecordingDialogCallback2 : (ZClipsRecordingDialogUiState) -> Unit {

    override fun invoke(it: ZClipsRecordingDialogUiState) = Unit
}
