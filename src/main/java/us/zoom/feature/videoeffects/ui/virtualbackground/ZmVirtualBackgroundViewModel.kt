/*
 * Holds the VbUseCase and VideoEffectsEmitter, and stays registered as the emitter's
 * FaceMakeupListener from construction until onCleared. Each onItemChanged emits a data-less
 * signal on uiState, and collectors react by re-reading state.
 */
package us.zoom.feature.videoeffects.ui.virtualbackground

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import us.zoom.proguard.FaceMakeupListener
import us.zoom.proguard.VbItem
import us.zoom.proguard.VbUseCase
import us.zoom.proguard.VideoEffectsEmitter

class ZmVirtualBackgroundViewModel(
    private val _useCase: VbUseCase,
    private val _emitter: VideoEffectsEmitter
) : ViewModel(), FaceMakeupListener {

    companion object {
        private const val TAG = "ZmVirtualBackgroundViewModel"
    }

    /**
     * With the default of no replay, a signal emitted while nothing is collecting is lost.
     */
    private val _uiState = MutableSharedFlow<Any>()
    val uiState: SharedFlow<Any> = _uiState

    val useCase: VbUseCase
        get() = _useCase

    val emitter: VideoEffectsEmitter
        get() = _emitter

    init {
        emitter.addListener(this)
    }

    private fun refreshUI() {
        // Launched so that the listener callback does not suspend; the job is cancelled when the
        // view model is cleared.
        viewModelScope.launch {
            _uiState.emit(Any())
        }
    }

    override fun onItemChanged(item: VbItem) {
        refreshUI()
    }

    override fun onCleared() {
        // Unregisters so that the emitter stops calling back into a cleared view model.
        emitter.removeListener(this)
        super.onCleared()
    }

    class ViewModelFactory(
        val useCase: VbUseCase,
        val emitter: VideoEffectsEmitter
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Always builds this type whatever modelClass asks for, hence the unchecked cast.
            return ZmVirtualBackgroundViewModel(useCase, emitter) as T
        }
    }
}
