/*
 * Drives one button through the local user's stage cycle. bindMeeting registers for stage events
 * and shows the current status. A click calls the waitlist action that fits the status and shows a
 * "doing it" label with the processing state on. That state stays until the next stage event
 * reaches showState, which clears it and sets the icon and label. Detaching drops the click
 * handler, the listener and the meeting.
 */
package dyte.io.uikit.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.meeting.StageStatus
import app.resources.Drawables
import app.resources.StringResources
import dyte.core.DyteMobileClient
import dyte.io.uikit.view.controlbarbuttons.DyteControlBarButton
import listeners.MeetingEventListener

/**
 * The stage button of a webinar or live stream: asks to join the stage, withdraws the request,
 * joins once accepted, or leaves the stage, as the local user's stage status allows.
 */
class DyteJoinLiveStreamButton : DyteControlBarButton {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var meeting: DyteMobileClient? = null

    private val stageListener = object : MeetingEventListener {
        override fun onStageStatusChanged(stageStatus: StageStatus) {
            showState(stageStatus)
        }

        override fun onStageStatusUpdated(stageStatus: StageStatus) {
            showState(stageStatus)
        }
    }

    private val clickListener = View.OnClickListener {
        // With no bound meeting the click does nothing.
        val stage = meeting?.waitlistState ?: return@OnClickListener
        // Turned off again only by showState, which runs when the engine reports a stage status.
        setProcessingState(true)
        when (stage.stageStatus) {
            // A rejected request is treated like being off stage, so the user can ask again.
            StageStatus.OFF_STAGE, StageStatus.REJECTED_TO_JOIN_STAGE -> {
                labelTextView.setText(StringResources.dytewebinarstagetogglebutton_requesting_to_join_label)
                stage.requestAccess()
            }
            StageStatus.REQUESTED_TO_JOIN_STAGE -> {
                labelTextView.setText(StringResources.dytewebinarstagetogglebutton_cancelling_join_request_label)
                stage.cancelRequestAccess()
            }
            StageStatus.ACCEPTED_TO_JOIN_STAGE -> {
                labelTextView.setText(StringResources.dytewebinarstagetogglebutton_joining_stage_label)
                stage.join()
            }
            StageStatus.ON_STAGE -> {
                labelTextView.setText(StringResources.dytewebinarstagetogglebutton_leaving_stage_label)
                stage.leave()
            }
        }
    }

    private fun showState(status: StageStatus) {
        setProcessingState(false)
        // This when is used as a value, so it must cover every StageStatus. Only the on-stage case
        // uses the leave icon.
        val (icon, label) = when (status) {
            StageStatus.OFF_STAGE, StageStatus.REJECTED_TO_JOIN_STAGE ->
                Drawables.ic_join_stage_24 to StringResources.dytewebinarstagetogglebutton_can_request_to_join_label
            StageStatus.REQUESTED_TO_JOIN_STAGE ->
                Drawables.ic_join_stage_24 to StringResources.dytewebinarstagetogglebutton_requested_to_join_label
            StageStatus.ACCEPTED_TO_JOIN_STAGE ->
                Drawables.ic_join_stage_24 to StringResources.dytewebinarstagetogglebutton_allowed_to_join_label
            StageStatus.ON_STAGE ->
                Drawables.ic_leave_stage_24 to StringResources.dytewebinarstagetogglebutton_on_stage_label
        }
        iconDrawable = ContextCompat.getDrawable(context, icon)
        labelTextView.setText(label)
    }

    fun bindMeeting(meeting: DyteMobileClient) {
        // Unregisters from a previously bound meeting so that meeting's events stop reaching this
        // button.
        this.meeting?.removeStageEventsListener(stageListener)
        this.meeting = meeting
        meeting.addStageEventsListener(stageListener)
        setOnClickListener(clickListener)
        showState(meeting.waitlistState.stageStatus)
    }

    override fun getDefaultIconResId(): Int = Drawables.ic_join_stage_24

    override fun getDefaultLabelResId(): Int = StringResources.dytewebinarstagetogglebutton_can_request_to_join_label

    override fun onDetachedFromWindow() {
        setOnClickListener(null)
        meeting?.removeStageEventsListener(stageListener)
        meeting = null
        super.onDetachedFromWindow()
    }
}
