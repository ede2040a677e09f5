package us.zoom.feature.videoeffects.ui.avatar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import us.zoom.videomeetings.R

@Composable
fun Preview() {
    ActionMenu(Zm3DAvaterActionState())
}

@Composable
fun ActionMenu(
    state: Zm3DAvaterActionState,
    modifier: Modifier = Modifier
) {
    val actionList = state.actionList
    Column(
        modifier = modifier
            .background(colorResource(R.color.zm_v1_gray_1800), RoundedCornerShape(16.dp))
            .fillMaxWidth()
            .padding(12.dp)
    ) {
        LazyColumn(
            modifier = Modifier
                .background(colorResource(R.color.zm_v1_gray_1400), RoundedCornerShape(16.dp))
                .fillMaxWidth()
                // Takes the remaining height without forcing the list to fill it.
                .weight(1f, false)
        ) {
            itemsIndexed(actionList) { index, actionItem ->
                val axText = stringResource(
                    R.string.zm_accessibility_button_99142,
                    stringResource(actionItem.text)
                )
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 56.dp)
                        .padding(horizontal = 12.dp)
                        .clickable {
                            state.selectedItem?.let { actionItem.onClick(it) }
                        }
                        .clearAndSetSemantics(
                            remember<SemanticsPropertyReceiver.() -> Unit>(axText) {
                                { contentDescription = axText }
                            }
                        )
                ) {
                    Text(
                        text = stringResource(actionItem.text),
                        modifier = Modifier
                            .align(Alignment.Center)
                            .clearAndSetSemantics { },
                        color = colorResource(actionItem.textColor),
                        fontSize = 16.sp
                    )
                }
                // Separator between items, none after the last one.
                if (index < actionList.lastIndex) {
                    Divider(
                        color = colorResource(R.color.zm_v1_white_alpha9),
                        thickness = 0.5.dp,
                        modifier = Modifier.padding(horizontal = 12.dp)
                    )
                }
            }
        }
        val axText = stringResource(
            R.string.zm_accessibility_button_99142,
            stringResource(R.string.zm_btn_cancel)
        )
        Spacer(modifier = Modifier.height(12.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 56.dp)
                .clickable { state.onCancel() }
                .clearAndSetSemantics(
                    remember<SemanticsPropertyReceiver.() -> Unit>(axText) {
                        { contentDescription = axText }
                    }
                )
        ) {
            Text(
                text = stringResource(R.string.zm_btn_cancel),
                modifier = Modifier
                    .align(Alignment.Center)
                    .clearAndSetSemantics { },
                color = colorResource(R.color.zm_v1_white),
                fontSize = 16.sp
            )
        }
    }
}
