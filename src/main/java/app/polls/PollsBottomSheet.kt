package app.polls

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** The meeting's polls in a bottom sheet: the polls screen, closed by its close button. */
class PollsBottomSheet : BottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(requireContext()).apply { id = View.generateViewId() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val polls = PollsFragment()
        childFragmentManager.beginTransaction().replace(view.id, polls).commit()
        // The polls screen's views are made after this returns: the close button is bound then.
        view.post { polls.setOnCloseClick { dismiss() } }
    }
}
