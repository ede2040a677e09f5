/*
 * Renders a full-width, 48 dp tall white tile with a 1 dp rounded border and a centred image from
 * imageRes, and calls onClick when the tile is tapped.
 */
package onboarding.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.targetbatch.courses.R

@Composable
fun LoginButtonWithImage(
    modifier: Modifier = Modifier,
    imageRes: Int,
    onClick: () -> Unit
) {
    // The caller's modifier is applied first, so its size or padding combines with the fixed
    // width, height and border chained after it.
    Box(modifier = modifier
        .fillMaxWidth()
        .background(Color.White)
        .height(48.dp)
        .border(1.dp, colorResource(R.color.slate_stroke), RoundedCornerShape(8.dp))
        .clickable {
            onClick()
        },
        contentAlignment = Alignment.Center
    ) {

        Image(
            painter = painterResource(id = imageRes),
            contentDescription = "Google Login Button"
        )
    }
}
