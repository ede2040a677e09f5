/*
 * Sizes a row from all children but the last, capped at the maximum width. The last child is then
 * measured within that width, alone sets the height, and is the only placeable given to
 * ZClipsRecordingScrollableTabLayoutMeasure.
 */
package us.zoom.zclips.ui.composeUI

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

internal object ZClipsScrollableTabLayoutPolicy : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        val width = constraints.maxWidth
        // Expects at least one child, because the last child is left out here and measured on its
        // own below.
        val scrollers = measurables
            .subList(0, measurables.size - 1)
            .map { it.measure(constraints) }
        val scrollersWidth = scrollers.sumOf { it.width }
        // For example, with maxWidth 400, children 150 and 100 give 250, while children 300 and
        // 200 are capped to 400.
        val containerWidth = width.coerceAtMost(scrollersWidth)
        // The last child may not be wider than the other children together.
        val actionMenuPlaceable = measurables.last().measure(
            constraints.copy(maxWidth = containerWidth),
        )
        val containerHeight = actionMenuPlaceable.height
        return layout(
            containerWidth,
            containerHeight,
            placementBlock = ZClipsRecordingScrollableTabLayoutMeasure(actionMenuPlaceable)
        )
    }
}
