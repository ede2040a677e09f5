package common

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Base of the screens' MVI view models: a screen sends its events to [onViewEvent] and renders
 * each [viewState] that the model publishes through [getViewStates] (BaseMviActivity observes it).
 */
abstract class BaseViewModel<STATE, in EVENT>(application: Application) : AndroidViewModel(application) {

    private val viewStates = MutableLiveData<STATE>()

    /** The last state published; setting it publishes it to the screen (from any thread). */
    protected var viewState: STATE? = null
        set(value) {
            field = value
            viewStates.postValue(value)
        }

    fun getViewStates(): LiveData<STATE> = viewStates

    abstract fun onViewEvent(viewEvent: EVENT)

    /** Called first for every event; logs it. */
    protected fun handleEvent(viewEvent: EVENT) {
        Log.d(LogTagUtils.getTag(this), "event : $viewEvent")
    }
}
