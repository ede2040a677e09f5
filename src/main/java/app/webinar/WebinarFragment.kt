/*
 * Hosts a webinar screen made of a header, a grid and a control bar. Once the view exists, it
 * styles them from shared design tokens and attaches them to the meeting held by the UI kit
 * manager. A stage listener registered on that meeting opens a stage dialog when the status
 * becomes accepted-to-join. The dialog's show and dismiss events are passed on to every stage
 * listener of the UI kit. The listener and the meeting reference last only as long as the view:
 * both are dropped in onDestroyView.
 */
package app.webinar

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import core.MeetingClient
import app.dialogs.StageDialog
import listeners.MeetingEventListener
import app.meeting.StageStatus
import app.zalmebex.ZalmeBexFragment
import app.resources.DesignTokenHolder
import app.resources.R
import app.resources.UiKitManager
import dyte.io.uikit.view.controlbars.DyteWebinarControlBarView
import dyte.io.uikit.view.dytegrid.DyteGridViewV2
import dyte.io.uikit.view.headers.DyteMeetingHeaderView
import ui.theme.BorderStyle

class WebinarFragment : Fragment() {
    private var headerView: DyteMeetingHeaderView? = null
    /**
     * Assigned in onViewCreated, so updateUiState, bindMeeting and onLifecycleEvent must not run
     * before the view is created.
     */
    private lateinit var gridView: DyteGridViewV2
    private var controlBarView: DyteWebinarControlBarView? = null

    /**
     * Set in bindMeeting and cleared in onDestroyView; the stage listener reads it to ignore
     * events once the view is gone.
     */
    private var meeting: MeetingClient? = null
    private val meetingEventListener = object : MeetingEventListener {
        override fun onStageStatusChanged(stageStatus: StageStatus) {
            super.onStageStatusChanged(stageStatus)
            // With no bound meeting the status change is dropped, so no dialog opens after the
            // view is destroyed.
            val mediaClient = meeting ?: return
            if (stageStatus == StageStatus.ACCEPTED_TO_JOIN_STAGE) {
                showStageDialog(mediaClient)
            }
        }
    }

    private fun updateUiState(borderStyle: BorderStyle) {
        headerView?.applyDesignTokens(borderStyle)
        controlBarView?.applyDesignTokens(borderStyle)
        gridView.applyDesignTokens(borderStyle)
    }

    private fun showStageDialog(mediaClient: MeetingClient?) {
        val ctx = requireContext()
        // The listeners are attached before show() so the show callback fires for this display;
        // apply returns the dialog, and setMeeting runs on it after it is shown.
        StageDialog(ctx).apply {
            setOnCancelListener { onStageDialogCancel(it) }
            setOnDismissListener { onStageDialogDismiss(it) }
            setOnShowListener { onStageDialogShow(it) }
            show()
        }.setMeeting(mediaClient)
    }

    private fun onStageDialogCancel(dialogInterface: DialogInterface) {
        // Cancelling a dialog also dismisses it, so the dismiss fan-out below still runs after
        // this.
        controlBarView?.closeMoreMenu()
    }

    private fun onStageDialogDismiss(dialogInterface: DialogInterface) {
        UiKitManager.requireUiKit.stageListeners.forEach {
            it.onStageDismissed()
        }
    }

    private fun onStageDialogShow(dialogInterface: DialogInterface) {
        UiKitManager.requireUiKit.stageListeners.forEach {
            it.onStageShown()
        }
    }

    /**
     * Binds the views and registers the stage listener on the UI kit's meeting.
     */
    private fun bindMeeting(mediaClient: MeetingClient) {
        meeting = mediaClient
        mediaClient?.addStageEventsListener(meetingEventListener)
        headerView?.bindMeeting(mediaClient)
        controlBarView?.attachMeeting(mediaClient)
        gridView.attachMeeting(mediaClient)
        controlBarView?.moreToggleButton?.setOnClickListener(this::onMoreClicked)
    }

    private fun onMoreClicked(view: View) {
        ZalmeBexFragment().apply {
            show(this@WebinarFragment.childFragmentManager, "DyteGroupCallFragment")
            // Watches the shown fragment's own lifecycle, so the grid is refreshed once that
            // fragment is destroyed.
            lifecycle.addObserver(LifecycleEventObserver(::onLifecycleEvent))
        }
    }

    private fun onLifecycleEvent(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            gridView.updateLayout(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dyte_webinar, container, false)
    }

    override fun onDestroyView() {
        // The listener is removed before the reference is cleared, so stage events cannot reach
        // views that no longer exist.
        meeting?.removeStageEventsListener(meetingEventListener)
        meeting = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        headerView = view.findViewById(R.id.dytemeetingheaderview_webinar_screen)
        gridView = view.findViewById(R.id.dytegridview_webinar_screen)
        controlBarView = view.findViewById(R.id.dytewebinarcontrolbarview_webinar_screen)
        // The design tokens are applied before the meeting is bound, so the views are styled when
        // the meeting is attached.
        updateUiState(DesignTokenHolder.designTokens)
        bindMeeting(UiKitManager.meeting)
    }
}
