/*
 * Draws a white card with rounded corners: a header row with the title and a close icon, and below
 * it the area drawn by showPagerWithIndicator. The caller owns the page number and the PagerState.
 * Whenever page changes, the effect scrolls pagerState to it with animation, and onNavigateToPage
 * is passed on to the pager area. Tapping close only calls onClosePress, so hiding the dialog is
 * up to the caller.
 */
package app.reader.customviews

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.assessment.LeaderBoardTileData

import com.targetbatch.courses.R

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun LeaderBoardDialog(
    modifier: Modifier = Modifier,
    leaderBoardTileDataList:  List<LeaderBoardTileData>,
    title: String,
    showTop50: Boolean,
    onClosePress: () -> Unit,
    page:Int,
    pagerState: PagerState,
    onNavigateToPage: (Int) -> Unit,
) {
    // 1f means the full available width. The card and the pager area both use this value, so they
    // change together.
    val widthValue = 1f
    // Keyed on page, so each new value cancels any scroll still running and starts a new animated
    // scroll. A recomposition with the same page does not scroll again.
    LaunchedEffect(key1 = page) {
        pagerState.animateScrollToPage(page)
    }
    // Modifiers apply in order: border, clip to the same 12dp shape, white fill, then padding
    // last. The 12dp inset therefore falls inside the white rounded card.
    Column(
        modifier
            .fillMaxWidth(widthValue)
            .wrapContentHeight()
            .border(
                BorderStroke(1.dp, Color.White),
                shape = RoundedCornerShape(12.dp)
            )
            .clip(RoundedCornerShape(12.dp))
            .background(
                color = Color.White
            )

            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){
        Row(modifier = Modifier

            .fillMaxWidth()
            .wrapContentHeight()) {
            // When showTop50 is true, a title of "Leaders" becomes "Leaders (Top 50)". When it is
            // false, the title is shown unchanged.
            Text(if (!showTop50) {
                title
            } else {
                "$title (Top 50)"
            }, style = TextStyle(Color(0xFF3C4852),
                fontSize = 14.sp,
                fontFamily = FontFamily(Font(R.font.poppins_semibold))))

            // The weighted spacer takes all leftover width in the row, which pushes the close icon
            // to the right edge.
            Spacer (modifier = Modifier.weight(1f))
            Image(
                painterResource(id = R.drawable.leaderboard_close_icon),
                contentDescription = "Close icon",
                modifier = Modifier
                    .size(24.dp)
                    .clickable(onClick = {
                        onClosePress()
                    })
            )

        }
        Spacer(modifier = Modifier.size(12.dp))
        // Gets the same page and pagerState that the effect above uses.
        showPagerWithIndicator(
            Modifier
                .fillMaxWidth(widthValue)
                .wrapContentHeight(),
            leaderBoardTileDataList,
            page,
            pagerState,
            onNavigateToPage
        )

    }
}
