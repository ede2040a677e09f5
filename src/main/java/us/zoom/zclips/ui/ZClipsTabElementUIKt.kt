/*
 * Compose UI for a full-width segmented tab bar with a content area below it.
 * rememberFixedTabLayoutState builds the state holding the selected index and saves it across
 * recreation. FixedTabLayout reads that index to place the white rounded indicator and mark the
 * selected tab, and on a click updates the state before calling the tab model's onClick. The
 * content lambda fills the remaining height and reads the same state to choose what to show, as
 * PreviewFixedTabLayout does.
 */
@file:JvmName("ZClipsTabElementUIKt")

package us.zoom.zclips.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

import us.zoom.videomeetings.R
import us.zoom.zclips.ui.composeUI.TabModel

@Composable
public fun rememberFixedTabLayoutState(initialTabIndex: Int): FixedTabLayoutState {
	// initialTabIndex is a key, so changing it discards the saved state and builds a new one at
	// that index. The Saver restores the selection after configuration changes.
	return rememberSaveable(initialTabIndex, saver = FixedTabLayoutState.Saver) {
		FixedTabLayoutState(initialTabIndex)
	}
}

@Composable
public fun FixedTabLayout(
	modifier: Modifier = Modifier,
	tabs: List<TabModel>,
	state: FixedTabLayoutState = rememberFixedTabLayoutState(0),
	content: @Composable BoxScope.() -> Unit
) {
	Column(modifier = modifier) {
		TabRow(
			selectedTabIndex = state.selectedTabIndex,
			modifier = Modifier
				.fillMaxWidth()
				.background(colorResource(R.color.zm_v1_gray_3100), RoundedCornerShape(9.dp)),
			containerColor = Color.Transparent,
			indicator = { tabPositions ->
				// The indicator is drawn below the tabs (zIndex 1 vs. 2)
				val indicatorModifier = with(TabRowDefaults) {
					// selectedTabIndex must lie in 0 until tabs.size, because it indexes
					// tabPositions directly; an index of 3 with three tabs would throw here.
					Modifier.zIndex(1f).tabIndicatorOffset(tabPositions[state.selectedTabIndex])
				}
				Box(
					modifier = indicatorModifier
						.fillMaxHeight()
						.padding(2.dp)
						.background(colorResource(R.color.zm_v1_white), RoundedCornerShape(7.dp))
				)
			},
			divider = {},
		) {
			tabs.forEachIndexed { index, tabModel ->
				Tab(
					selected = index == state.selectedTabIndex,
					onClick = {
						state.selectTab(index)
						tabModel.onClick(index)
					},
					modifier = Modifier.zIndex(2f),
					selectedContentColor = colorResource(R.color.zm_v1_blue_C900),
					unselectedContentColor = colorResource(R.color.zm_v1_black),
				) {
					Text(
						text = tabModel.name,
						modifier = Modifier.padding(vertical = 8.dp),
						fontSize = 13.sp,
						overflow = TextOverflow.Ellipsis,
						maxLines = 2,
					)
				}
			}
		}
		// weight(1f) gives the content all height left below the tab row, so the Column needs a
		// bounded height.
		Box(
			modifier = Modifier.fillMaxWidth().weight(1f),
			content = content
		)
	}
}

@Composable
public fun PreviewFixedTabLayout() {
	val state: FixedTabLayoutState = rememberFixedTabLayoutState(0)
	val tabs: List<TabModel> = listOf(TabModel("Comments"), TabModel("Transcript"), TabModel("Engagement"))
	FixedTabLayout(
		modifier = Modifier.background(Color.White).padding(horizontal = 24.dp),
		tabs = tabs,
		state = state,
	) {
		// getOrNull keeps an out-of-range index from throwing; index 3 here would show "Null's
		// content".
		val text: String = tabs.getOrNull(state.selectedTabIndex)?.name ?: "Null"
		Text("$text's content", modifier = Modifier.align(Alignment.Center))
	}
}
