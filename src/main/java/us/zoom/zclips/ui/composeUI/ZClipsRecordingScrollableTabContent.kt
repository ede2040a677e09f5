/*
 * Emits one Material 3 Tab per RecordingTab, highlighting the one whose position equals
 * selectedIndex. A click reports that tab's index and item through onClickTab. The class holds no
 * state, so the highlight only moves when the caller invokes a new instance with an updated
 * selectedIndex.
 */
package us.zoom.zclips.ui.composeUI

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

import us.zoom.videomeetings.R
import us.zoom.zclips.ui.RecordingTab

internal class ZClipsRecordingScrollableTabContent(
    private val tabs: List<RecordingTab>,
    private val selectedIndex: Int,
    private val onClickTab: (Int, RecordingTab) -> Unit,
    private val tabPadding: Dp,
    private val tabFontSize: TextUnit
) {
    @Composable
    operator fun invoke() {
        // Looping by index keeps each tab's position for both the selection check and the click
        // callback.
        for (index in tabs.indices) {
            val item = tabs[index]
            // An out-of-range selectedIndex, such as -1 or tabs.size, leaves every tab unselected.
            val isSelected = index == selectedIndex
            // Each tab sits in its own row
            Row {
                // Selected tabs use zm_v1_white, all others zm_v1_white_alpha50, both resolved
                // during composition.
                Tab(
                    selected = isSelected,
                    onClick = {
                        onClickTab(index, item)
                    },
                    selectedContentColor = colorResource(id = R.color.zm_v1_white),
                    unselectedContentColor = colorResource(id = R.color.zm_v1_white_alpha50)
                ) {
                    // The title string comes from item.titleRes(). The padding applies on the
                    // horizontal sides only.
                    Text(
                        text = stringResource(id = item.titleRes()),
                        modifier = Modifier.padding(horizontal = tabPadding),
                        fontSize = tabFontSize
                    )
                }
            }
        }
    }
}
