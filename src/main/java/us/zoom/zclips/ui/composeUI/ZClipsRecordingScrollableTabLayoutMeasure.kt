package us.zoom.zclips.ui.composeUI

import w1.t0_2

internal class ZClipsRecordingScrollableTabLayoutMeasure(
    private val tabs: t0_2
) : (t0_2.a_2) -> Unit {
    /**
     * Passes the tabs and two zero arguments; nothing else is read from p1.
     */
    override fun invoke(p1: t0_2.a_2) {
        p1.j(tabs, 0, 0)
    }
}
