/*
 * Turns listener callbacks into a stream of refresh signals for the filter screen. The constructor
 * registers this object with both the callback data source and the emitter, and onCleared removes
 * it from both, so callbacks arrive only during the view model's lifetime. Each item selection
 * change or handled download launches a coroutine that emits a bare object on events. That value
 * carries no data and only signals that the list should be redrawn. The nested factory builds
 * instances from the three dependencies for ViewModelProvider.
 */
package us.zoom.feature.videoeffects.ui.videofilters

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import us.zoom.core.helper.ZMLog
import us.zoom.proguard.CallbackDataSource
import us.zoom.proguard.FaceMakeupListener
import us.zoom.proguard.ItemChangeListener
import us.zoom.proguard.VideoEffectsEmitter
import us.zoom.proguard.VideoFilterItem
import us.zoom.proguard.VideoFilterUseCase

class ZmVideoFilterViewModel : ViewModel, ItemChangeListener, FaceMakeupListener {

    companion object {
        private const val CLASS_NAME = "ZmVideoFilterViewModel"
    }

    val callbackDataSource: CallbackDataSource
    val emitter: VideoEffectsEmitter

    val vfUseCase: VideoFilterUseCase

    /**
     * Has no replay and no buffer: if nothing is collecting, an emitted value is dropped, and
     * otherwise emit suspends until the collectors take it.
     */
    private val mutableEvents = MutableSharedFlow<Any>()

    val events: SharedFlow<Any> = mutableEvents

    constructor(
        callbackDataSource: CallbackDataSource,
        vfUseCase: VideoFilterUseCase,
        emitter: VideoEffectsEmitter
    ) : super() {
        this.callbackDataSource = callbackDataSource
        this.vfUseCase = vfUseCase
        this.emitter = emitter
        callbackDataSource.addListener(this)
        emitter.addListener(this)
    }

    private fun refreshUI() {
        viewModelScope.launch {
            mutableEvents.emit(Any())
        }
    }

    override fun onItemSelected(item: VideoFilterItem) {
        refreshUI()
    }

    override fun onItemUnselected(item: VideoFilterItem) {
        refreshUI()
    }

    class Factory(
        val callbackDataSource: CallbackDataSource,
        val vfUseCase: VideoFilterUseCase,
        val emitter: VideoEffectsEmitter
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass and always builds this type; the cast is unchecked, so asking for
            // any other class fails at the caller.
            return ZmVideoFilterViewModel(callbackDataSource, vfUseCase, emitter) as T
        }
    }

    override fun onFaceMakeupDataDownloaded(result: Boolean, type: Int, index: Int, category: Int) {
        // Only downloads of category 1 are handled here
        when (category) {
            1 -> {
                ZMLog.d(CLASS_NAME, "onFaceMakeupDataDownloaded() called with: result = [$result], type = [$type], index = [$index], category = [$category]")
                // A failed download skips onItemDownloaded but still refreshes the UI.
                if (result) {
                    vfUseCase.onItemDownloaded(type, index)
                }
                refreshUI()
            }
        }
    }

    override fun onCleared() {
        callbackDataSource.removeListener(this)
        emitter.removeListener(this)
        super.onCleared()
    }
}
