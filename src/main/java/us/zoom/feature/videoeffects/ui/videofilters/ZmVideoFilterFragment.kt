/*
 * Shows the video filter list in a recycler view and reacts to taps on its items. onCreate builds
 * the view model from a factory supplied by the video effects service's container. onViewCreated
 * then starts collecting the view model's events and installs an adapter whose click callback
 * routes to onClickVFItem. A tap either shows a toast when an avatar blocks the item, or lets the
 * use case handle it and refreshes the items when that returns true. Every event from the view
 * model also triggers refreshItems while the view is resumed.
 */
package us.zoom.feature.videoeffects.ui.videofilters

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import us.zoom.core.helper.ZMLog
import us.zoom.feature.videoeffects.data.ZmVideoEffectsServiceImpl
import us.zoom.feature.videoeffects.ui.ZmAbsVideoEffectsFragment
import us.zoom.proguard.ToastHelper
import us.zoom.proguard.VideoFilterItem
import us.zoom.videomeetings.R

class ZmVideoFilterFragment : ZmAbsVideoEffectsFragment() {

    companion object {
        private const val CLASS_NAME = "ZmVideoFilterFragment"
    }

    /**
     * Assigned in onCreate; reading it before then throws, so it must not be used before onCreate
     * has run.
     */
    private lateinit var viewModel: ZmVideoFilterViewModel

    override val logTag: String get() = CLASS_NAME

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(
            this,
            ZmVideoEffectsServiceImpl.getInstance().videoEffectsDiContainer.provideVideoFilterViewModelFactory(),
        ).get(ZmVideoFilterViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerEvents()
        val adapter = VideoFilterAdapter(ZmVideoEffectsServiceImpl.getInstance().videoEffectsDiContainer.provideVideoFilterUseCase())
        adapter.setListener(object : VideoFilterAdapter.Listener {
            override fun onItemClick(item: VideoFilterItem) {
                onClickVFItem(item)
            }
        })
        binding.recyclerView.setAdapter(adapter)
    }

    private fun onClickVFItem(item: VideoFilterItem) {
        ZMLog.d(CLASS_NAME, "onClickVFItem() called, item=$item")
        // The avatar check runs first, so handleItemClick is never reached for a blocked item;
        // when handleItemClick returns false nothing is refreshed.
        when {
            viewModel.vfUseCase.isBlockedByAvatar(item) -> {
                ToastHelper.showToast(context?.getString(R.string.zm_video_effects_toast_filter_unavailable_with_avatars_210764), 1)
            }
            viewModel.vfUseCase.handleItemClick(item) -> {
                refreshItems()
            }
        }
    }

    private fun registerEvents() {
        // Collection is tied to the view lifecycle and runs only while RESUMED, restarting on each
        // resume; because the shared flow keeps no replay, signals emitted while paused are not
        // seen here.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.events.collect(object : FlowCollector<Any> {

                    override suspend fun emit(value: Any) {
                        refreshItems()
                    }
                })
            }

        }
    }
}
