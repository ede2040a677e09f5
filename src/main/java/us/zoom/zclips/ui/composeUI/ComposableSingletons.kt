/*
 * Holds fixed composable lambdas for a recording screen: two no-op slots that leave out the tab
 * indicator and divider, and a "finishing" button body. That body must run inside a RowScope, such
 * as a button's content slot, because its spinner is vertically centered with align. It shows a 20
 * dp spinner, a 10 dp gap and a medium 16 sp label, all in one gray color.
 */
package us.zoom.zclips.ui.composeUI

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.TabPosition
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import us.zoom.videomeetings.R

/**
 * Each lambda is stored once in this object, so every caller passes the same instance instead of
 * building a new one.
 */
object `ComposableSingletons$ZClipsRecordingElementUIKt` {
    // Empty tab indicator.
    val tabIndicator: @Composable (List<TabPosition>) -> Unit = {}

    // Empty tab divider.
    val tabDivider: @Composable () -> Unit = {}

    // Button content shown while the recording is being finished.
    val finishingButtonContent: @Composable RowScope.() -> Unit = {
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp).align(Alignment.CenterVertically),
            color = colorResource(R.color.zm_v1_gray_2700),
            strokeWidth = 2.dp
        )
        Spacer(Modifier.width(10.dp))
        Text(
            text = stringResource(R.string.zm_btn_finishing_453189),
            color = colorResource(R.color.zm_v1_gray_2700),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
