/*
 * Has the same (Int, RecordingTab) shape as onClickTab and ignores both arguments.
 */
package us.zoom.zclips.ui.composeUI

import us.zoom.zclips.ui.RecordingTab

/**
 * No-op callback for Preview
 */
internal object PreviewZClipsRecordingScrollableTabChange : (Int, RecordingTab) -> Unit {

    override fun invoke(p1: Int, p2: RecordingTab) = Unit
}
