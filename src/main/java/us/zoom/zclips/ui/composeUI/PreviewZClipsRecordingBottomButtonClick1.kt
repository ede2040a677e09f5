package us.zoom.zclips.ui.composeUI

/**
 * No-op callback for Preview
 */
internal object PreviewZClipsRecordingBottomButtonClick1 : () -> Unit {

    /**
     * Returns Unit with no side effects, so every click is ignored.
     */
    override fun invoke() = Unit
}
