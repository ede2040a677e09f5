/*
 * Base fragment that subscribes to its view model's state LiveData in onCreateView and passes
 * every emitted state to the subclass's renderState.
 */
package app.mvi

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

abstract class MviFragment<STATE, EVENT, ViewModel : MviViewModel<STATE, EVENT>> : Fragment() {

    val logTag = "MviFragment"

    /**
     * A single observer instance is reused, so each new view lifecycle re-attaches the same
     * object.
     */
    private val observer = object : Observer<STATE> {
        override fun onChanged(state: STATE) {
            Log.d(logTag, "observed viewState : $state")
            this@MviFragment.renderState(state)
        }

    }

    /**
     * Draws a state the view model set; the screens take it as given, like MviBottomSheet's.
     */
    abstract fun renderState(state: STATE)

    /**
     * Read on every onCreateView, and the observer attaches to whichever instance it returns.
     */
    abstract fun getViewModel(): ViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Bound to viewLifecycleOwner, so renderState only runs while the view exists.
        getViewModel().getViewStateLiveData().observe(viewLifecycleOwner, observer)

        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
