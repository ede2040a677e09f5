/*
 * Draws one selection row: a radio button that reflects the caller's checked flag, a 10 dp gap and
 * a 14 sp medium-weight label, vertically centred in a full-width row with 4 dp rounded corners.
 * No selection state is held here, so the caller must pass the current checked value on each
 * recomposition.
 */
package onboarding.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import com.targetbatch.courses.R

@Composable
fun EmailWithRadioButton(
    modifier: Modifier = Modifier,
    text: String = "",
    checked: Boolean = false,
    onCheckedChange: (Int) -> Unit = {},
) {

    Row(
        modifier = modifier.fillMaxWidth()
            .clip(RoundedCornerShape(4.dp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With onClick set to null, the radio button takes no clicks of its own and only mirrors
        // checked; only its selected colour is overridden.
        RadioButton(
            selected = checked,
            onClick = null,
            colors = RadioButtonDefaults.colors(
                selectedColor = colorResource(R.color.stroke_blue_color)
            )
        )
        Spacer(Modifier.width(10.dp))

        Text(
            text = text,
            style = TextStyle(
                color = Color.Unspecified,
                fontSize = 14.sp,
                fontWeight = FontWeight(500),
                fontFamily = FontFamily(Font(R.font.inter_medium_500)),
            )
        )

    }

    // This spacer sits outside the Row, so it is placed after the row in whatever layout calls
    // this function.
    Spacer(Modifier.width(12.dp))
}
