/*
 * Same shape as the other dialog callback: accepts a ZClipsRecordingDialogUiState and discards it.
 */
package us.zoom.zclips.ui.composeUI

import us.zoom.proguard.ZClipsRecordingDialogUiState

/**
 * No-op callback for Preview
 */
internal object PreviewZClipsRecordingDialogCallback3 : (ZClipsRecordingDialogUiState) -> Unit {

    override fun invoke(it: ZClipsRecordingDialogUiState) = Unit
}
