/*
 * Placement step that puts the single measured tabs Placeable at offset (0, 0) in the parent
 * layout.
 */
package us.zoom.zclips.ui.composeUI

import androidx.compose.ui.layout.Placeable

internal class ZClipsRecordingScrollableTabLayoutMeasure(
    private val tabs: Placeable
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(p1: Placeable.PlacementScope) {
        with(p1) { tabs.place(0, 0) }
    }
}
