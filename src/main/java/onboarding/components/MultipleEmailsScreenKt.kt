/*
 * Shows a list of email addresses, lets the user pick one and hands the picked address to the
 * caller when the bottom button is pressed. One saveable index, starting at the first entry,
 * drives both the highlighted background and the checked flag of every EmailWithRadioButton row.
 * The back arrow only calls onBackPress, and the button only calls onClick, so the caller handles
 * navigation. All visible text is read from string resources through the hosting Activity.
 */
package onboarding.components

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.targetbatch.courses.R

@Composable
fun MultipleEmailsScreen(
    onClick: (selectedEmail: String) -> Unit,
    emailsList: List<String>,
    onBackPress: () -> Unit
) {
    // The cast throws unless the composition's context is an Activity, so this screen must be
    // hosted directly in one; here it is only used to read string resources.
    val context = LocalContext.current as Activity
    // rememberSaveable keeps the chosen position across configuration changes such as rotation.
    // Starting at 0 means the first email is already selected before any tap, so emailsList needs
    // at least one entry for the button to read a valid address.
    var selectedIndex by rememberSaveable { mutableIntStateOf(0) }
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        Column(
            modifier = Modifier.fillMaxSize().padding(24.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_back_new),
                contentDescription = "back arrow",
                modifier = Modifier.clickable {
                    onBackPress()
                }
            )
            Spacer(modifier = Modifier.height(32.dp))
            Text(
                text = context.getString(R.string.multiple_emails_detected),
                color = Color.White,
                style = TextStyle(
                    fontSize = 24.sp,
                    fontWeight = FontWeight(800),
                    fontFamily = FontFamily(Font(R.font.manrope_bold))
                )
            )
            Spacer(modifier = Modifier.height(24.dp))
            Text(
                text = context.getString(R.string.carefully_select_one_email_you_like_to_continue_using),
                color = Color.White,
                style = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight(500),
                    fontFamily = FontFamily(Font(R.font.manrope_bold))
                )
            )
            Spacer(modifier = Modifier.height(24.dp))
            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
            ) {
                // Rows are created by count and selection is tracked by position, not by value, so
                // duplicate addresses still get separate rows. For example, with three emails,
                // tapping the third row sets selectedIndex to 2. That row then gets
                // selected_white_color and checked = true, while the other two stay white and
                // unchecked.
                items(emailsList.size) { index ->
                    EmailWithRadioButton(
                        modifier = Modifier
                            .clickable {
                                // Writing the state recomposes the rows, which moves the highlight
                                // and the check to the tapped row.
                                selectedIndex = index
                            }
                            .fillMaxWidth()
                            .border(2.dp, colorResource(id = R.color.stroke_blue_color), RoundedCornerShape(4.dp))
                            .clip(RoundedCornerShape(4.dp))
                            .background(
                                if (index == selectedIndex) colorResource(id = R.color.selected_white_color)
                                else Color.White
                            )
                            .padding(12.dp),
                        text = emailsList[index],
                        checked = index == selectedIndex
                    )
                }
            }
            // Pushes the button to the bottom of the screen
            Spacer(modifier = Modifier.weight(1f))
            // The list is indexed when the button is pressed, so the caller receives whatever
            // address currently sits at the selected position. If the list shrinks below the saved
            // index, that lookup fails.
            Button(
                onClick = { onClick(emailsList[selectedIndex]) },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .border(1.dp, colorResource(id = R.color.stroke_blue_color), RoundedCornerShape(8.dp))
                    .clip(RoundedCornerShape(8.dp))
                    .background(colorResource(id = R.color.stroke_blue_color)),
            ) {
                // Button lays out its content in a Row, so align here takes a vertical Alignment
                // within that row.
                Text(
                    text = context.getString(R.string.use_this_email),
                    modifier = Modifier.align(Alignment.CenterVertically),
                    style = TextStyle(
                        color = Color.White,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = FontFamily(Font(R.font.manrope_regular))
                    )
                )
            }
            // Keeps the button off the bottom edge, matching the 24.dp padding used around the
            // column.
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}
