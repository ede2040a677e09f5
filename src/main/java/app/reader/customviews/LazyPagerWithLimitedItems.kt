/*
 * Splits a list into fixed-size pages shown in a horizontal pager and draws a row of dots below
 * it. It reports the current page to the caller whenever it changes. The page count and the
 * highlighted dot come from the supplied PagerState, while the page contents come from the chunked
 * list.
 */
package app.reader.customviews

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * A pager that shows the items maxVisibleItems to a page, with one dot per page under it (the
 * current page's filled), and reports each page the user lands on.
 */
@Composable
fun <T> LazyPagerWithLimitedItemsAndIndicator(
    items: List<T>,
    maxVisibleItems: Int,
    pagerState: PagerState,
    onPageChanged: (Int) -> Unit,
) {
    // Seven items with maxVisibleItems 3 give the pages [a,b,c], [d,e,f] and [g]. A limit of zero
    // or less is raised to 1, since chunked rejects sizes below 1.
    val pages = items.chunked(maxVisibleItems.coerceAtLeast(1))
    LaunchedEffect(pagerState) {
        // snapshotFlow emits the current page once and then on each change. The collection
        // restarts only when a different PagerState is passed.
        snapshotFlow { pagerState.currentPage }.collect { onPageChanged(it) }
    }
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // A page index past the end of the chunked list renders an empty column rather than
        // failing.
        HorizontalPager(state = pagerState) { page ->
            Column { pages.getOrNull(page)?.forEach { Text(it.toString()) } }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), modifier = Modifier.padding(8.dp)) {
            repeat(pagerState.pageCount) { index ->
                Box(
                    Modifier.size(8.dp).clip(CircleShape)
                        .background(if (index == pagerState.currentPage) Color(0xFF1565C0) else Color(0xFFBDBDBD))
                )
            }
        }
    }
}
