package us.zoom.feature.videoeffects.ui.avatar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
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

        fun showSheet(
            fragmentManager: FragmentManager,
            state: Zm3DAvaterActionState
        ) {
            // Set before showNow, which commits synchronously, so this sheet's onGetContentView
            // and onViewCreated see this state.
            mPendingState = state
            Zm3DAvatarBottomSheet().apply {
                setTopbar(false)
                isCancelable = true
            }.showNow(fragmentManager, TAG)
        }

        fun dismissSheet(fragmentManager: FragmentManager) {
            try {
                // Cleared first so a sheet whose view is built afterwards shows no content.
                mPendingState = null
                (fragmentManager.findFragmentByTag(TAG) as? Zm3DAvatarBottomSheet)?.dismiss()
            } catch (e: Exception) {
                ExceptionReporter.report(e)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPendingState = null
    }

    override fun onGetContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        // Without a handed-over state, nothing is inflated and the sheet has no content view.
        if (mPendingState != null) {
            return inflater.inflate(R.layout.zm_view_compose, container, false)
        }
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Copied to a local so the composition keeps this state after the shared field is cleared.
        val state = mPendingState
        view.findViewById<ComposeView>(R.id.composeSlot)?.let {
            if (state != null) {
                it.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                it.setContent {
                    ActionMenu(state)
                }
            }
        }
        setDraggable(false)
    }
}
