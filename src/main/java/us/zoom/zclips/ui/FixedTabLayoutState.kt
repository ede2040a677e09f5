/*
 * Holds the selected tab index in Compose snapshot state, so readers recompose when it changes;
 * from outside, only selectTab can change it.
 */
package us.zoom.zclips.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.setValue

/**
 * Which tab of a FixedTabLayout is selected; kept across recreation by Saver.
 */
class FixedTabLayoutState(initialTabIndex: Int) {
    var selectedTabIndex by mutableIntStateOf(initialTabIndex)
        private set

    fun selectTab(index: Int) {
        selectedTabIndex = index
    }

    companion object {
        /**
         * Saves just the index as an Int, and restore builds a new state at that tab.
         */
        val Saver: Saver<FixedTabLayoutState, Int> = Saver(
            save = { it.selectedTabIndex },
            restore = { FixedTabLayoutState(it) }
        )
    }
}
