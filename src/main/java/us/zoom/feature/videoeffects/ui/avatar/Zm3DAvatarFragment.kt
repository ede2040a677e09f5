/*
 * Shows the avatar list and sends taps, removals and long presses to the avatar use case held by a
 * view model, redrawing the list whenever the use case reports a change. The view model is built
 * in onCreate from a factory in the video effects service's DI container, so it exists before
 * onViewCreated registers events and builds the adapter. While the view is resumed, each UI state
 * emission can refresh the list, start the customized-avatar creation activity, and show or
 * dismiss the actions bottom sheet.
 */
package us.zoom.feature.videoeffects.ui.avatar

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch
import us.zoom.core.helper.ZMLog
import us.zoom.feature.videoeffects.data.ZmVideoEffectsServiceImpl
import us.zoom.feature.videoeffects.ui.ZmAbsVideoEffectsFragment
import us.zoom.feature.videoeffects.ui.avatar.customized.ZmCreateCustomized3DAvatarActivity
import us.zoom.proguard.AvatarItem
import us.zoom.proguard.ToastHelper
import us.zoom.videomeetings.R

class Zm3DAvatarFragment : ZmAbsVideoEffectsFragment() {

    companion object {
        private const val TAG2 = "ZmVirtualBackgroundFragment"
        private const val MIN_COUNT = 1
        private const val MAX_COUNT = 1000
    }

    /**
     * Assigned in onCreate; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: Zm3DAvatarViewModel

    override val logTag: String get() = TAG2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping the provider to this fragment returns the same view model when the fragment's
        // view is recreated.
        viewModel = ViewModelProvider(
            this,
            ZmVideoEffectsServiceImpl.getInstance().videoEffectsDiContainer.avatarViewModelFactory()
        ).get(Zm3DAvatarViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // State collection only starts once the view reaches RESUMED, which comes after
        // onViewCreated, so the adapter is attached before the first refresh.
        registerEvents()
        setupAvatarAdapter()
    }

    private fun onClickAvatarItem(item: AvatarItem) {
        ZMLog.d(TAG2, "onClickAvatarItem() called, item=$item")
        // Taps are ignored while the use case is processing, so a new selection cannot overlap one
        // still in progress.
        if (viewModel.avatarUseCase.isProcessing()) {
            return
        }
        // The list is redrawn only when selectItem returns true.
        if (viewModel.avatarUseCase.selectItem(item)) {
            refreshItems()
        }
    }

    private fun onClickRemoveItem(item: AvatarItem) {
        ZMLog.d(TAG2, "onClickRemoveItem() called, item=$item")
        if (viewModel.avatarUseCase.removeItem(item)) {
            refreshItems()
        }
    }

    private fun onClickBtnAdd(avatarCountExceededMax: Boolean) {
        ZMLog.d(TAG2, "onClickBtnAdd() called")
        // When the limit is reached, only a long toast is shown and addItem is never called.
        if (avatarCountExceededMax) {
            ToastHelper.show(
                context?.getString(R.string.zm_video_effects_toast_exceed_max_customized_avatar_count_371962),
                Toast.LENGTH_LONG
            )
        } else {
            if (viewModel.avatarUseCase.addItem()) {
                refreshItems()
            }
        }
    }

    private fun onLongClickCustomizedAvatarItem(item: AvatarItem) {
        // Long presses are also dropped while processing. Otherwise the view model records the
        // item, and the sheet appears through the uiState collector below.
        ZMLog.d(TAG2, "onLongClickCustomezedAvatarItem() called, item=$item")
        if (viewModel.avatarUseCase.isProcessing()) {
            return
        }
        viewModel.showAvatarActions(item)
    }

    private fun setupAvatarAdapter() {
        AvatarAdapter(
            ZmVideoEffectsServiceImpl.getInstance().videoEffectsDiContainer.createImageLoader()
        ).also {
            it.setListener(object : AvatarAdapter.Listener {
                override fun onItemClick(item: AvatarItem) {
                    // The add button shares the item list, so it is told apart here. Whether the
                    // limit is reached is checked at click time with that item.
                    if (item.isAddButton()) {
                        // click avatar button
                        onClickBtnAdd(viewModel.avatarUseCase.isMaxCountReached(item))
                    } else {
                        // click avatar item
                        onClickAvatarItem(item)
                    }
                }

                override fun onItemRemove(item: AvatarItem) {
                    onClickRemoveItem(item)
                }

                override fun onItemLongClick(item: AvatarItem) {
                    onLongClickCustomizedAvatarItem(item)
                }
            })
        }.also {
            binding.avatarsList.adapter = it
        }
    }

    private fun registerEvents() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view drops below RESUMED and restarts on resume, so
            // no state is applied while the fragment is paused.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.uiState.collect {
                    // update UI
                    if (it.needRefresh()) {
                        refreshItems()
                    }

                    if (it.shouldStartCreateActivity()) {
                        // With no context, such as after detaching, the creation activity is not
                        // started.
                        context?.let { ctx ->
                            ZmCreateCustomized3DAvatarActivity.start(
                                ctx,
                                it.createAvatarType(),
                                it.createAvatarIndex()
                            )
                        }
                    }

                    // Every emission either shows or dismisses the sheet, so its visibility always
                    // follows the latest state.
                    if (it.shouldShowBottomSheet()) {
                        activity?.supportFragmentManager?.let { fragmentManager ->
                            Zm3DAvatarBottomSheet.showSheet(
                                fragmentManager,
                                it.actionState()
                            )
                        }
                    } else {
                        activity?.supportFragmentManager?.let { fragmentManager ->
                            Zm3DAvatarBottomSheet.dismissSheet(fragmentManager)
                        }
                    }
                }
            }
        }
    }
}
