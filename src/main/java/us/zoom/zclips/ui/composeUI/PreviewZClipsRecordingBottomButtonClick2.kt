package us.zoom.zclips.ui.composeUI

/**
 * No-op callback for Preview
 */
internal object PreviewZClipsRecordingBottomButtonClick2 : () -> Unit {

    /**
     * Behaves exactly like Click1 and ignores every call.
     */
    override fun invoke() = Unit
}
