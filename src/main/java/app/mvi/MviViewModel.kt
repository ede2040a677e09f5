package app.mvi

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

open class MviViewModel<STATE, EVENT>(application: Application) : AndroidViewModel(application) {

    // the ui when it opens, will ask the viewmodel for the viewstate
    fun getViewStateLiveData(): LiveData<STATE> {
        return viewStateLiveData
    }

    // it's exposed by a LiveData, and not by a MutableLiveData
    private val viewStateLiveData: MutableLiveData<STATE> = MutableLiveData()

    // it's private, because it's internally modified by the view model
    // The setter's JVM name keeps it apart from the protected setViewState below.
    @set:JvmName("assignViewState")
    private var viewState: STATE? = null
        set(value) {
            // classTag() names the concrete subclass, not MviViewModel.
            Log.d(classTag(), "setting viewState : $value")
            field = value;
            // setValue must run on the main thread. Every assignment, including null or a repeat,
            // reaches active observers.
            viewStateLiveData.value = value
        }

    /**
     * Subclasses override this to handle events. The base implementation only logs.
     */
    open fun processEvent(event: EVENT) {
        getViewStateLiveData().hasObservers()
        Log.d(classTag(), "processing viewEvent: $event")
    }

    // the viewState isn't accessible, it can only be modified through this method.
    // It's protected, meaning only the subclasses of MviViewModel can modify the state
    protected fun setViewState(newViewState: STATE?) {
        viewState = newViewState
    }


    override fun onCleared() {
        super.onCleared()
        Log.d(classTag(), "onCleared")
    }

}
