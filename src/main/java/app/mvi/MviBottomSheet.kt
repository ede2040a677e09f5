/*
 * Base bottom sheet that subscribes to its view model's state LiveData and passes every emitted
 * state to the subclass's renderState.
 */
package app.mvi

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class MviBottomSheet<STATE, EVENT, ViewModel : MviViewModel<STATE, EVENT>> : BottomSheetDialogFragment() {

    val logTag = "MviFragment"

    /**
     * One observer object is kept for the sheet's lifetime and only forwards to renderState after
     * logging.
     */
    private val observer = object : Observer<STATE> {
        override fun onChanged(state: STATE) {
            Log.d(logTag, "observed viewState : $state")
            this@MviBottomSheet.renderState(state)
        }
    }

    abstract fun renderState(state: STATE)
    abstract val viewModel: ViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed; viewModel must
        // already be usable here, before super runs.
        viewModel.getViewStateLiveData().observe(viewLifecycleOwner, observer)

        return super.onCreateView(inflater, container, savedInstanceState)
    }

}
