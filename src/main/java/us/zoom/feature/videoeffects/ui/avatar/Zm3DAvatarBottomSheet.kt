/*
 * Shows a bottom sheet with a Compose list of avatar actions and a separate cancel row. showSheet
 * stores the state in a companion-level field and then creates the sheet, and the new instance
 * reads that field while building its view, so the state must be set before showNow. If the field
 * is null at that point, onGetContentView returns null and nothing is composed. dismissSheet and
 * onDestroy both clear the field. ActionMenu draws each action as a row that calls its onClick
 * with the state's target item, then draws a cancel row that calls onCancel.
 */
package us.zoom.feature.videoeffects.ui.avatar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentManager
import us.zoom.proguard.ExceptionReporter
import us.zoom.proguard.ZmBaseBottomSheet
import us.zoom.videomeetings.R

/**
 * 3D Avatar Bottom Sheet
 */
internal class Zm3DAvatarBottomSheet : ZmBaseBottomSheet() {

    companion object {
        private const val TAG = "Zm3DAvatarBottomSheet"

        // State handed over to the next sheet instance; cleared on dismiss and destroy
        private var mPendingState: Zm3DAvaterActionState? = null

        /**
         * The single shared field is overwritten on every call, and showNow commits the
         * transaction immediately, so the field holds the value by the time onGetContentView and
         * onViewCreated read it.
         */
        fun showSheet(
            fragmentManager: FragmentManager,
            state: Zm3DAvaterActionState
        ) {
            mPendingState = state
            Zm3DAvatarBottomSheet().apply {
                setTopbar(false)
                // With this set, back presses and outside taps can dismiss the dialog.
                isCancelable = true
            }.showNow(fragmentManager, TAG)
        }

        fun dismissSheet(fragmentManager: FragmentManager) {
            // The field is cleared first, so it is cleared even when no sheet with TAG is found.
            // Any exception from the lookup or dismiss is reported instead of thrown.
            try {
                mPendingState = null
                (fragmentManager.findFragmentByTag(TAG) as? Zm3DAvatarBottomSheet)?.dismiss()
            } catch (e: Exception) {
                ExceptionReporter.report(e)
            }
        }
    }

    /**
     * Clearing the field here means an instance that is created later without showSheet finds null
     * and builds no content.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPendingState = null
    }

    /**
     * A view is inflated only when state is pending. Otherwise null is returned, and onViewCreated
     * sees no compose slot to fill.
     */
    override fun onGetContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        if (mPendingState != null) {
            return inflater.inflate(R.layout.zm_view_compose, container, false)
        }
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The field is read once into a local, so the null check and setContent use the same value
        // even if the field is cleared in between.
        val state = mPendingState
        view.findViewById<ComposeView>(R.id.composeSlot)?.let {
            if (state != null) {
                // The composition is disposed when the view tree's lifecycle is destroyed, which
                // ties it to the fragment's view rather than to window detachment.
                it.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                it.setContent {
                    ActionMenu(state)
                }
            }
        }
        setDraggable(false)
    }
}

/**
 * Renders the menu with a state built from its no-argument constructor.
 */
@Composable
fun Preview() {
    ActionMenu(Zm3DAvaterActionState())
}

@Composable
internal fun ActionMenu(
    state: Zm3DAvaterActionState,
    modifier: Modifier = Modifier
) {
    val actionList = state.actions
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
            // With three actions, lastIndex is 2, so dividers follow indices 0 and 1 only.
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
                            // The click does nothing while targetItem is null, because onClick is
                            // only called with a non-null target.
                            state.targetItem?.let { actionItem.onClick(it) }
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
        // The cancel label is formatted the same way as the action rows but from the fixed cancel
        // string.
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
