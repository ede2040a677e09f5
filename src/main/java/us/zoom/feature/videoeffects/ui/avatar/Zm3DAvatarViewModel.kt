/*
 * Drives the 3D avatar picker by turning user taps and download or item callbacks into one-shot
 * AvatarUiState events on a shared flow. The view model registers itself with the callback source
 * and the effects emitter when it is built, and detaches from both in onCleared. Taps go through
 * showAvatarActions, which builds a sheet whose entries call the use cases and then close it. Most
 * callbacks end with a suspendUiUpdate event that asks the UI to redraw.
 */
package us.zoom.feature.videoeffects.ui.avatar

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import us.zoom.core.helper.ZMLog
import us.zoom.proguard.CallbackDataSource
import us.zoom.proguard.ItemChangeListener
import us.zoom.proguard.FaceMakeupListener
import us.zoom.proguard.VideoEffectsEmitter
import us.zoom.proguard.AvatarItem
import us.zoom.proguard.AvatarUseCase
import us.zoom.proguard.AvatarUiState
import us.zoom.proguard.CustomAvatarUseCase

internal class Zm3DAvatarViewModel(
    val callbackDataSource: CallbackDataSource,
    val avatarUseCase: AvatarUseCase,
    val cusAvatarUseCase: CustomAvatarUseCase,
    val emitter: VideoEffectsEmitter
) : ViewModel(), ItemChangeListener, FaceMakeupListener {

    /**
     * Has no replay or buffer, so a state emitted while nothing collects is lost, and emit waits
     * for every current collector.
     */
    private val _uiState = MutableSharedFlow<AvatarUiState>()
    val uiState: SharedFlow<AvatarUiState> = _uiState

    /**
     * Callbacks can arrive from here on, even before any collector subscribes.
     */
    init {
        callbackDataSource.addListener(this)
        emitter.register(this)
    }

    /**
     * Only suspendUiUpdate is set; every other field keeps its default.
     */
    private fun refreshUI() {
        viewModelScope.launch {
            _uiState.emit(AvatarUiState(suspendUiUpdate = true))
        }
    }

    /**
     * Sends two events: one that hides the sheet, then a refresh from refreshUI.
     */
    fun dismissAvatarActions() {
        viewModelScope.launch {
            _uiState.emit(
                AvatarUiState(
                    showActionSheet = false
                )
            )
        }
        refreshUI()
    }

    override fun onItemAdded(item: AvatarItem) {
        refreshUI()
    }

    /**
     * A null item gives a plain launch request; otherwise the item's type and index go with it.
     */
    override fun launchCreateAvatarUI(item: AvatarItem?) {
        ZMLog.d(TAG, "launchCreateAvatarUI(), item=$item")
        viewModelScope.launch {
            item?.let {
                _uiState.emit(AvatarUiState(launchUi = true, launchUiType = it.avatarType(), launchAction = it.avatarIndex()))
            } ?: run {
                _uiState.emit(AvatarUiState(launchUi = true))
            }
        }
    }

    override fun onItemRemoved(item: AvatarItem) {
        refreshUI()
    }

    /**
     * The list is reloaded and refreshed even if the delete fails; the caller gets only the delete
     * result.
     */
    fun deleteCustomAvatar(item: AvatarItem): Boolean {
        val res = cusAvatarUseCase.deleteItem(item)
        avatarUseCase.reloadItems()
        refreshUI()
        return res
    }

    fun applyAvatar(item: AvatarItem): Boolean {
        return avatarUseCase.applyItem(item)
    }

    fun downloadAvatar(item: AvatarItem): Boolean {
        return avatarUseCase.downloadItem(item)
    }

    /**
     * Returns false only for items without actions; otherwise it emits the sheet and returns true.
     * Apply and Download are always listed, with Delete between them when allowed; each entry
     * ignores its operation's result and then closes the sheet.
     */
    fun showAvatarActions(item: AvatarItem): Boolean {
        if (!item.supportsActions()) {
            return false
        }
        val actions = mutableListOf<AvatarAction>()
        actions.add(
            AvatarAction.Apply {
                applyAvatar(it)
                dismissAvatarActions()
            }
        )
        if (avatarUseCase.canDeleteAvatar()) {
            actions.add(
                AvatarAction.Delete {
                    deleteCustomAvatar(it)
                    dismissAvatarActions()
                }
            )
        }
        actions.add(
            AvatarAction.Download {
                downloadAvatar(it)
                dismissAvatarActions()
            }
        )
        if (actions.isNotEmpty()) {
            viewModelScope.launch {
                _uiState.emit(
                    AvatarUiState(
                        showActionSheet = true,
                        actionState = Zm3DAvaterActionState(
                            targetItem = item,
                            actions = actions,
                            onCancel = {
                                dismissAvatarActions()
                            }
                        )
                    )
                )
            }
        }

        return true
    }

    /**
     * Undoes the two registrations made in init.
     */
    override fun onCleared() {
        callbackDataSource.removeListener(this)
        emitter.unregister(this)
        super.onCleared()
    }

    override fun onCustom3DAvatarAllElementsInAvatarDownloaded(
        result: Boolean,
        type: Int,
        index: Int
    ) {
        ZMLog.d(
            TAG,
            "onCustom3DAvatarAllElementsInDefaultComponentDownloaded() called, result=$result, type=$type, index=$index"
        )
        // Only a successful download is passed on; a failed one still refreshes.
        if (result) {
            avatarUseCase.onElementsDownloaded(type, index)
        }
        refreshUI()
    }

    override fun onCustom3DAvatarAllElementsInDefaultComponentDownloaded(result: Boolean) {
        ZMLog.d(
            TAG,
            "onCustom3DAvatarAllElementsInDefaultComponentDownloaded() called, result=$result"
        )
        // A successful download opens the creation UI without an item.
        if (result) {
            launchCreateAvatarUI()
        }
        refreshUI()
    }

    companion object {

        private const val TAG = "Zm3DAvatarViewModel"

    }

    /**
     * Events of any other category type return before logging and skip the refresh; categoryId is
     * passed as the type.
     */
    override fun onFaceMakeupDataDownloaded(
        result: Boolean,
        categoryId: Int,
        index: Int,
        categoryType: Int
    ) {
        // Only the avatar category is handled here
        if (categoryType != 5) {
            return
        }
        ZMLog.d(
            TAG,
            "onFaceMakeupDataDownloaded() called with: result = [$result], type = [$categoryId], index = [$index], category = [$categoryType]"
        )
        if (result) {
            avatarUseCase.onElementsDownloaded(categoryId, index)
        }
        refreshUI()
    }

    class Factory(
        val callbackDataSource: CallbackDataSource,
        val avatarUseCase: AvatarUseCase,
        val cusAvatarUseCase: CustomAvatarUseCase,
        val emitter: VideoEffectsEmitter,
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored, and the unchecked cast means a wrong class surfaces only
            // where the caller uses the result.
            return Zm3DAvatarViewModel(callbackDataSource, avatarUseCase, cusAvatarUseCase, emitter) as T
        }
    }

}
