/*
 * Shows SettingsFragment inside a bottom-sheet dialog that opens fully expanded, with the child's
 * close button set to dismiss the whole sheet.
 */
package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.LayoutResources
import app.resources.StyleResources
import app.resources.ViewIds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class SettingsBottomSheet : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {

        // The style is set before super.onCreate so the theme is in place when the dialog is
        // built.
        setStyle(STYLE_NORMAL, StyleResources.AppBottomSheetDialogTheme)

        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(
            LayoutResources.fragment_settings,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // The behavior belongs to the container the dialog wraps the inflated view in, not to the
        // view itself.
        val behavior: BottomSheetBehavior<View> = BottomSheetBehavior.from((view.parent as View))

        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        // With skipCollapsed set, dragging the sheet down hides it at once instead of stopping at
        // a collapsed height.
        behavior.skipCollapsed = true

        val bottomSheetView = view.findViewById<View>(ViewIds.bottom_sheet_settings)

        val settingsFragment = SettingsFragment()

        // commitNow runs the transaction synchronously, so the child fragment is attached before
        // the close action is wired below.
        childFragmentManager.beginTransaction()
            .replace(bottomSheetView.id, settingsFragment).commitNow()

        val sheet = this@SettingsBottomSheet

        // Posting defers the call to the view's message queue. This replaces the child's own
        // dismiss handler with one that dismisses this sheet.
        bottomSheetView.post {
            settingsFragment.setOnCloseAction {
                sheet.dismiss()
            }
        }

    }

}
