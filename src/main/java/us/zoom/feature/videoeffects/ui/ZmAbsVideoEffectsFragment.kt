/*
 * Abstract fragment that shows video-effect items in a grid whose column count follows the display
 * orientation, and refreshes that grid shortly after each resume. onCreateView inflates the
 * binding, onViewCreated installs the grid layout manager, and onResume starts a delayed coroutine
 * in lifecycleScope that ends in refreshItems. onPause cancels that coroutine. Every lifecycle
 * callback is logged with the subclass's logTag so that several subclasses can be told apart in
 * one log.
 */
package us.zoom.feature.videoeffects.ui

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import us.zoom.core.helper.ZMLog
import us.zoom.proguard.ZmBaseFragment
import us.zoom.proguard.ZmDisplayUtils
import us.zoom.proguard.ZmVideoEffectsBinding

abstract class ZmAbsVideoEffectsFragment : ZmBaseFragment() {

    companion object {
        private const val TAG = "ZmAbsVideoEffectsFragment"

        private const val GRID_SPAN_PORTRAIT = 3

        private const val GRID_SPAN_LANDSCAPE = 4

        private const val REFRESH_DELAY_MS = 100L
    }

    protected abstract val logTag: String

    /**
     * Assigned in onCreateView; reading it before then throws because it is lateinit.
     */
    protected lateinit var binding: ZmVideoEffectsBinding

    private var refreshJob: Job? = null

    @Suppress("MemberVisibilityCanBePrivate")
    fun refreshItems() {
        ZMLog.d(TAG, "$logTag: refreshItems() called")
        // Refreshes only while resumed, so a call made while paused does nothing; with a null
        // adapter the refresh is also skipped.
        if (!isResumed) {
            return
        }

        binding.recyclerView.adapter?.notifyDataSetChanged()
    }

    private fun delayRefreshWhenResume() {
        ZMLog.d(TAG, "$logTag: delayRefreshWhenResume() called, delay time is ${REFRESH_DELAY_MS}ms")
        // Cancelling the previous job first keeps at most one refresh pending.
        refreshJob?.cancel()
        refreshJob = lifecycleScope.launch {
            try {
                // If the job is cancelled during the wait, for example by onPause within 100 ms,
                // delay throws a cancellation exception and the catch returns without refreshing.
                delay(REFRESH_DELAY_MS)
            } catch (e: Exception) {
                ZMLog.d(TAG, "$logTag: delayRefreshWhenResume exception catched: $e")
                return@launch
            }

            refreshItems()
        }
    }

    override fun onAttach(context: Context) {
        ZMLog.d(TAG, "$logTag: onAttach() called")
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ZMLog.d(TAG, "$logTag: onCreate() called")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        ZMLog.d(TAG, "$logTag: onCreateView() called")
        binding = ZmVideoEffectsBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroy() {
        ZMLog.d(TAG, "$logTag: onDestroy() called")
        super.onDestroy()
    }

    override fun onDestroyView() {
        ZMLog.d(TAG, "$logTag: onDestroyView() called")
        super.onDestroyView()
    }

    override fun onDetach() {
        ZMLog.d(TAG, "$logTag: onDetach() called")
        super.onDetach()
    }

    override fun onPause() {
        ZMLog.d(TAG, "$logTag: onPause() called")
        // Stops a pending delayed refresh so it cannot fire after the fragment has paused.
        refreshJob?.cancel()
        super.onPause()
    }

    override fun onResume() {
        ZMLog.d(TAG, "$logTag: onResume() called")
        super.onResume()
        // Called after super.onResume() so isResumed is already true when the delayed refresh
        // runs.
        delayRefreshWhenResume()
    }

    override fun onStart() {
        ZMLog.d(TAG, "$logTag: onStart() called")
        super.onStart()
    }

    override fun onStop() {
        ZMLog.d(TAG, "$logTag: onStop() called")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ZMLog.d(TAG, "$logTag: onViewCreated() called")
        val displaySize = ZmDisplayUtils.getDisplaySize(view.context) ?: Point()
        // If the display size is unavailable, the empty Point gives 0 >= 0 and the landscape span
        // is chosen. For example, 1080x2340 gives 3 columns and 2340x1080 gives 4.
        val span =
            if (displaySize.x >= displaySize.y) GRID_SPAN_LANDSCAPE else GRID_SPAN_PORTRAIT
        val lm = GridLayoutManager(context, span, GridLayoutManager.VERTICAL, false)
        binding.recyclerView.layoutManager = lm
    }
}
