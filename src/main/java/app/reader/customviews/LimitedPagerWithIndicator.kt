/*
 * Draws a horizontal pager of leaderboard tiles split into chunks of six, with a numbered page
 * indicator beneath it when there is more than one chunk. Each pager page lays its chunk out in up
 * to two columns of three tiles. The indicator's arrows and number boxes do not move the pager
 * themselves: they only report a target page index through onNavigateToPage, and the caller
 * changes pagerState. The pager's page count and highlighted number come from pagerState, while
 * the arrows' enabled state and targets come from the currentPage argument, so the caller keeps
 * the two in step.
 */
package app.reader.customviews

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.assessment.LeaderBoardTileData
import com.targetbatch.courses.R

/**
 * Expects pagerState's page count to match the number of six-item chunks of items, because each
 * page looks up its tiles by indexing items.chunked(6) with its page number.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun showPagerWithIndicator(
    modifier: Modifier = Modifier,
    items: List<LeaderBoardTileData>,
    currentPage: Int,
    pagerState: PagerState,
    onNavigateToPage: (Int) -> Unit,
) {

    // Used as the chunk size: each pager page shows this many items, and the indicator appears
    // only when items exceed it.
    val maxPagesToShow = 6

    // The pager has weight 0.85 and the indicator row has 0.15. With no indicator, the pager is
    // the only weighted child and takes all remaining height.
    Column(
        modifier = modifier.wrapContentWidth().fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Swiping is off, so the page changes only when the caller acts on onNavigateToPage. Up to
        // three pages on each side of the visible one are composed ahead of time.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.wrapContentWidth().fillMaxHeight().weight(0.85f),
            pageSize = PageSize.Fill,
            beyondViewportPageCount = 3,
            verticalAlignment = Alignment.Top,
            userScrollEnabled = false
        ) { page ->
            val paginatedItems = items.chunked(maxPagesToShow)[page]
            // Both columns sit in one vertically scrolling row, so they scroll together when a
            // chunk is taller than the page.
            Row(
                modifier = Modifier.verticalScroll(rememberScrollState()).fillMaxHeight().fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                Column(
                    modifier = Modifier.fillMaxHeight().weight(1f),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Fills the left column with chunk positions 0 to 2 and skips any position the
                    // chunk lacks. For example, a last chunk of 2 items draws only tiles 0 and 1.
                    for (i in 0..2) {
                        if (i < paginatedItems.size) {
                            // A chunk of three or fewer items has no second column, so its tiles
                            // are drawn with isDynamicHeight set. Larger chunks use renderTile's
                            // default.
                            if (paginatedItems.size <= 3) {
                                renderTile(
                                    tile = paginatedItems[i],
                                    isDynamicHeight = true
                                )
                            } else {
                                renderTile(tile = paginatedItems[i])
                            }
                        }
                    }
                }
                // Items beyond the first three go into a second column
                if (paginatedItems.size > 3) {
                    // Has the same weight as the left column, so the two share the row width
                    // equally. For example, a chunk of 5 puts positions 3 and 4 here.
                    Column(
                        modifier = Modifier.fillMaxHeight().weight(1f),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        for (i in 3..<paginatedItems.size) {
                            renderTile(
                                modifier = Modifier.wrapContentHeight().fillMaxWidth(),
                                tile = paginatedItems[i]
                            )
                        }
                    }
                }
            }
        }

        // With 7 items there are two chunks and the indicator shows. With 6 items there is one
        // chunk and it stays hidden.
        if (items.size > maxPagesToShow) {
            Spacer(Modifier.size(12.dp))
            Row(
                modifier = Modifier.fillMaxWidth().weight(0.15f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                // Requests the previous page and is disabled on page 0, so index -1 is never
                // requested.
                IconButton(
                    onClick = { onNavigateToPage(currentPage - 1) },
                    modifier = Modifier.size(16.dp),
                    enabled = currentPage > 0
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_prev_pagination),
                        contentDescription = "Left Arrow"
                    )
                }
                val pageLimitValue = pagerState.pageCount

                // Show up to two page numbers on each side of the current page
                var dotStartIndex = pagerState.currentPage - 2
                var dotEndIndex = pagerState.currentPage + 2
                // Near the start, the window is shifted rather than cut, so it still spans five
                // numbers. At page 0 the start is -2 and leftDiff is 2, so the window becomes
                // 0..4, shown as 1 to 5.
                if (dotStartIndex < 0) {
                    val leftDiff = Math.abs(dotStartIndex)
                    dotEndIndex += leftDiff
                    dotStartIndex = 0
                }
                Spacer(modifier = Modifier.size(8.dp))
                // No matching shift happens at the end, and the range check drops indices at or
                // past pageCount. For example, on page 9 of 10 the window 7..11 shows only the
                // numbers 8, 9 and 10.
                for (i in dotStartIndex..dotEndIndex) {
                    if (i in 0 until pageLimitValue) {
                        // The current pager page's box is black with white text, and the others
                        // are white with black text. Tapping a box requests that page's index.
                        Box(
                            modifier = Modifier
                                .size(28.dp)
                                .background(
                                    if (i == pagerState.currentPage) Color.Black else Color.White,
                                    RoundedCornerShape(2.dp)
                                )
                                .clickable { onNavigateToPage(i) },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = (i + 1).toString(), // 1, 2, 3, ...
                                style = TextStyle(
                                    color = if (i == pagerState.currentPage) Color.White else Color.Black, // Color based on active state
                                    fontSize = 10.sp,
                                    fontWeight = FontWeight(400),
                                    fontFamily = FontFamily(Font(R.font.manrope_regular)),
                                    lineHeight = 16.sp
                                )
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.size(8.dp))
                // Enabled until the last chunk. For example, 14 items make chunks of 6, 6 and 2,
                // so Next is enabled only on pages 0 and 1.
                IconButton(
                    onClick = {
                        onNavigateToPage(currentPage + 1)
                    },
                    modifier = Modifier.size(16.dp),
                    enabled = currentPage < items.chunked(maxPagesToShow).size - 1
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_next_pagination),
                        contentDescription = "Right Arrow"
                    )
                }
            }
        }
    }
}
