/*
 * Draws one leaderboard row from a LeaderBoardTileData. The rank picks the row's tint, border and
 * badge: ranks 1 to 3 get an icon, and higher ranks get their number as text. The avatar is a
 * loaded image when userIcon has text, otherwise a coloured square holding the name's first
 * letter. The name and test duration sit side by side when showDetails is true, and are stacked
 * otherwise. renderTile wraps the tile, giving it either a wrapped height or a fixed one.
 */
package app.reader.customviews

import android.util.Log
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.assessment.LeaderBoardTileData

import coil.compose.AsyncImage

import com.targetbatch.courses.R

@Composable
fun ClassLeaderBoardTile(
    modifier: Modifier = Modifier,
    leaderBoardTileData: LeaderBoardTileData,
    showDetails: Boolean = false,
) {
    // Used only as the row's fill at 10% alpha, so ranks outside 1 to 3 get a faint white fill.
    val rankShadowColor = when (leaderBoardTileData.rank) {
        1 -> Color(0xFFFEAA3A)
        2 -> Color(0xFFF0F4F7)
        3 -> Color(0xFFD3975F)
        else -> Color.White
    }

    val rankBorderColor = when (leaderBoardTileData.rank) {
        1 -> Color(0xFFFEAA3A)
        2 -> Color(0xFFF0F4F7)
        3 -> Color(0xFFD3975F)
        else -> Color(0xFFF0F4F7)
    }

    val mediaId = when (leaderBoardTileData.rank) {
        1 -> R.drawable.leaderboard_1st_position_icon
        2 -> R.drawable.leaderboard_2nd_position_icon
        3 -> R.drawable.leaderboard_3rd_position_icon
        else -> R.drawable.leaderboard_2nd_position_icon
    }

    // The clip comes before the background, so the tinted fill stays inside the 5dp rounded
    // corners. The padding comes last, so it insets the content inside both the border and the
    // fill.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clip(RoundedCornerShape(5.dp))
            .border(
                border = BorderStroke(
                    1.dp,
                    if (leaderBoardTileData.rank == 2 || leaderBoardTileData.rank > 3) rankBorderColor else rankBorderColor.copy(alpha = 0.1f)
                ),
                shape = RoundedCornerShape(5.dp)
            )
            .background(rankShadowColor.copy(alpha = 0.1f))
            .padding(8.dp),
        verticalAlignment =
            Alignment.CenterVertically
    ) {
        // Ranks above 3 show a number followed by a 20dp gap. Ranks up to 3 show a 16dp-wide badge
        // followed by a 16dp gap.
        if (leaderBoardTileData.rank > 3) {
            Text(
                text = "${leaderBoardTileData.rank}",
                style = TextStyle(
                    color = Color(0xFF9AAFBF),
                    fontSize = 12.sp,
                    fontFamily = FontFamily(Font(R.font.manrope_regular))
                )
            )
            Spacer(modifier = Modifier.size(20.dp))
        } else {
            Image(
                painter = painterResource(id = mediaId),
                contentDescription = "Rank icon",
                modifier = Modifier.size(width = 16.dp, height = 24.dp)
            )
            Spacer(modifier = Modifier.size(16.dp))
        }

        // A null or empty userIcon falls through to the initial-letter box. While the image loads,
        // the profile placeholder is shown. A load failure is only logged, with no other fallback.
        if (!leaderBoardTileData.userIcon.isNullOrEmpty()) {
            AsyncImage(
                model = leaderBoardTileData.userIcon,
                contentDescription = "User image",
                placeholder = painterResource(id = R.drawable.ic_profile_new),
                modifier = Modifier.size(24.dp).clip(shape = RoundedCornerShape(8.dp))
                    .border(BorderStroke(1.dp, Color.White), shape = RoundedCornerShape(8.dp)),
                onError = { Log.e("CoilImage", "Error loading image: $it") },
                contentScale = ContentScale.Crop
            )
        }

        else {
            // This uses the same 24dp size and 8dp corners as the loaded image, so rows with and
            // without photos line up. The border has the same colour as the fill, so it adds no
            // visible outline.
            Box(
                modifier = Modifier.size(24.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(color = Color(0xFF2060FD))
                    .border(BorderStroke(1.dp, Color(0xFF2060FD)), shape = RoundedCornerShape(8.dp)),
                contentAlignment = Alignment.Center
            ) {
                // take(1) on an empty userName yields "", which leaves the box blank instead of
                // throwing.
                Text(
                    text = leaderBoardTileData.userName.take(1).uppercase(),
                    style = TextStyle(
                        color = Color.White,
                        fontSize = 12.sp,
                        fontFamily = FontFamily(Font(R.font.inter_regular_400))
                    )
                )
            }
        }
        Spacer(modifier = Modifier.size(16.dp))
        // Only the layout of the name and duration changes here. The badge and avatar before this
        // point are the same in both modes.
        if (showDetails) {
            // Name and duration side by side on one line
            Row(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = leaderBoardTileData.userName, // Main text
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(
                        color = Color(0xFF3C4852),
                        fontSize = 14.sp,
                        fontWeight = FontWeight(600),
                        fontFamily = FontFamily(Font(R.font.manrope_semibold)),
                        lineHeight = 20.sp
                    )
                )
                // The weighted spacer takes whatever width the two texts leave, which pushes the
                // duration to the row's right end.
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    text = leaderBoardTileData.durationOfTest,
                    maxLines = 1,
                    style = TextStyle(
                        color = Color(0xFF878C90),
                        fontSize = 14.sp,
                        fontWeight = FontWeight(600),
                        fontFamily = FontFamily(Font(R.font.manrope_regular)),
                        lineHeight = 20.sp
                    )
                )
            }
        } else {
            // In the stacked layout, the name and duration are centred horizontally with a 2dp gap
            // between them.
            Column(
                modifier = Modifier.wrapContentHeight(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                Text(
                    text = leaderBoardTileData.userName, // Main text
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(
                        color = Color(0xFF3C4852),
                        fontSize = 14.sp,
                        fontWeight = FontWeight(600),
                        fontFamily = FontFamily(Font(R.font.manrope_semibold)),
                        lineHeight = 20.sp
                    )
                )
                Spacer(modifier = Modifier.size(2.dp))
                Text(
                    text = leaderBoardTileData.durationOfTest,
                    maxLines = 1,
                    style = TextStyle(
                        color = Color(0xFF878C90),
                        fontSize = 14.sp,
                        fontWeight = FontWeight(600),
                        fontFamily = FontFamily(Font(R.font.manrope_regular)),
                        lineHeight = 20.sp
                    )
                )
            }
        }
    }
}

/**
 * One tile of the leaderboard pager: a tile with dynamic height wraps its content, the others
 * keep one fixed height so the two columns line up.
 */
@Composable
fun renderTile(
    modifier: Modifier = Modifier.fillMaxWidth(),
    tile: LeaderBoardTileData,
    isDynamicHeight: Boolean = false,
) {
    // Without dynamic height, a 64dp height is set before the tile's own modifiers, so the tile is
    // measured within that fixed height. showDetails keeps its default of false, so the stacked
    // layout is always used here.
    ClassLeaderBoardTile(
        modifier = if (isDynamicHeight) modifier.wrapContentHeight() else modifier.height(64.dp),
        leaderBoardTileData = tile,
    )
}
