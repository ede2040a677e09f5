/*
 * Draws a "Download Notes" section: a divider, a title and a fixed-height clickable card with a
 * book icon, a "Class notes" label and a small status glyph chosen from a DownloadState.
 * DownloadNotesComposeView lays out the section and passes its state and click callback unchanged
 * to DownloadNotesBox. The caller owns the DownloadState, so the glyph changes only when the
 * caller supplies a new state and the composables recompose. Any tap on the card calls the
 * caller's callback, whatever the current state.
 */
package app.reader.customviews

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.download.state.DownloadState

import com.targetbatch.courses.R

/**
 * Renders the tappable notes card; its width comes from the caller's modifier, and its height is
 * fixed here.
 */
@Composable
fun DownloadNotesBox(
    modifier: Modifier,
    downloadNotesUiState: DownloadState,
    onDownloadClick: () -> Unit
) {
    // The background is drawn before the border, so the 1dp gray outline sits on top of the
    // rounded fill. The clickable is on the whole Box, so taps fire even while a download is in
    // progress.
    Box(
        modifier = modifier
            .height(120.dp)
            .background(Color(0xFFEEEFFF), RoundedCornerShape(4.dp))
            .border(
                1.dp,
                Color.Gray,
                RoundedCornerShape(4.dp)
            )
            .clickable { onDownloadClick() },
        contentAlignment = Alignment.Center) {


        // Fills the 120dp card and centres its stack vertically: a 40dp icon, a 12dp gap and a
        // 16sp-line row, about 68dp in all.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally) {
            Image(
                painter = painterResource(R.drawable.open_book),
                contentDescription = "open book icon for notes",
                modifier = Modifier.size(40.dp)
            )

            Spacer(modifier = Modifier.height(12.dp))

            // The row wraps its content, so the label and glyph stay together and are centred by
            // the parent column.
            Row(
                modifier = Modifier.wrapContentWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "Class notes",
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        color = Color.Black,
                        fontSize = 12.sp,
                        fontWeight = FontWeight(400),
                        fontFamily = FontFamily(Font(R.font.manrope_regular)),
                        lineHeight = 16.sp
                    )
                )

                Spacer(modifier = Modifier.size(8.dp))

                // This when is a statement, not an expression, so a DownloadState subtype that is
                // not listed draws nothing after the spacer.
                when(downloadNotesUiState) {
                    is DownloadState.Initial, is DownloadState.DownloadCompleted -> {
                        Image(
                            painter = painterResource(R.drawable.download_icon_underlined_blue),
                            contentDescription = "download icon",
                            modifier = Modifier.size(12.dp)
                        )
                    }
                    is DownloadState.DownloadFailure -> {
                        // A failed download shows the same download icon as the idle and completed
                        // states, so the icon alone does not tell them apart.
                        Image(
                            painter = painterResource(R.drawable.download_icon_underlined_blue),
                            contentDescription = "download icon",
                            modifier = Modifier.size(12.dp)
                        )
                    }
                    is DownloadState.DownloadingInProgress -> {
                        CircularProgressIndicator(
                            progress = 0.5f,
                            modifier = Modifier.size(12.dp),
                            color = Color.Blue,
                            strokeWidth = 4.dp
                        )
                    }
                }
            }
        }
    }
}

/**
 * Stacks the divider, the title and the card in one centred column, forwarding the state and the
 * callback to DownloadNotesBox.
 */
@Composable
fun DownloadNotesComposeView(
    modifier: Modifier = Modifier,
    downloadNotesUiState: DownloadState,
    onDownloadClick: () -> Unit
) {
    // The column takes the full width and only the height of its children, so the fractional
    // widths below are measured against the parent's width.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalAlignment = Alignment.CenterHorizontally) {
        // The divider spans 75% of the width and is centred by the column's horizontal alignment.
        Divider(
            modifier = Modifier.fillMaxWidth(0.75f),
            color = Color.Gray,
            thickness = 1.dp
        )
        Spacer(modifier = Modifier.size(32.dp))
        Text(
            text = "Download Notes",
            style = TextStyle(
                color = Color.Black,
                fontSize = 14.sp,
                fontWeight = FontWeight(700),
                fontFamily = FontFamily(Font(R.font.manrope_regular)),
                lineHeight = 20.sp
            )
        )
        Spacer(modifier = Modifier.size(32.dp))
        // Makes the card half of the column's width, so a 360dp-wide column gives a 180dp card,
        // centred.
        DownloadNotesBox(
            modifier = Modifier.fillMaxWidth(0.5f),
            downloadNotesUiState = downloadNotesUiState,
            onDownloadClick = onDownloadClick
        )
    }
}
