/*
 * Builds a horizontal bar of five control buttons separated by equal-weight spaces, and keeps the
 * microphone and camera buttons in step with the local user's stage status. attachMeeting
 * registers a stage listener on the meeting, binds the stage, more and leave buttons, and applies
 * the current stage status at once. Both stage callbacks then go through updateMediaButtons, which
 * binds the microphone and camera buttons only while the user is on stage. Detaching from the
 * window removes the listener and drops the meeting, so attachMeeting must be called again after
 * the bar is reattached.
 */
package dyte.io.uikit.view.controlbars

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.Space
import androidx.appcompat.widget.LinearLayoutCompat
import app.meeting.StageStatus
import core.MeetingClient
import dyte.io.uikit.view.DyteJoinLiveStreamButton
import dyte.io.uikit.view.controlbarbuttons.DyteCameraToggleButton
import dyte.io.uikit.view.controlbarbuttons.DyteControlBarButton
import dyte.io.uikit.view.controlbarbuttons.DyteLeaveButton
import dyte.io.uikit.view.controlbarbuttons.DyteMicToggleButton
import dyte.io.uikit.view.controlbarbuttons.DyteMoreToggleButton
import listeners.MeetingEventListener

/**
 * The webinar's control bar: microphone and camera while the local user is on stage, the stage
 * button, more and leave. The buttons follow the local user's stage status.
 */
class DyteWebinarControlBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DyteControlBarView(context, attrs, defStyleAttr) {

    private val micToggleButton = DyteMicToggleButton(context)
    private val cameraToggleButton = DyteCameraToggleButton(context)
    private val joinStageButton = DyteJoinLiveStreamButton(context)
    /**
     * Nullable, so every use below goes through a safe call; only this class can replace it.
     */
    var moreToggleButton: DyteMoreToggleButton? = DyteMoreToggleButton(context)
        private set
    private val leaveButton = DyteLeaveButton(context)

    /**
     * Held so the listener can be removed from the same meeting later, and so updateMediaButtons
     * has something to bind to; null before attachMeeting and after detach.
     */
    private var meeting: MeetingClient? = null

    /**
     * The changed and updated stage callbacks both lead to the same refresh of the media buttons.
     */
    private val stageListener = object : MeetingEventListener {
        override fun onStageStatusChanged(stageStatus: StageStatus) {
            updateMediaButtons(stageStatus)
        }

        override fun onStageStatusUpdated(stageStatus: StageStatus) {
            updateMediaButtons(stageStatus)
        }
    }

    init {
        orientation = LinearLayoutCompat.HORIZONTAL
        // The order of this list is the order of the buttons in the bar; listOfNotNull leaves out
        // the more button whenever it is null.
        val buttons: List<DyteControlBarButton> =
            listOfNotNull(micToggleButton, cameraToggleButton, joinStageButton, moreToggleButton, leaveButton)
        // A zero-width Space with weight 1 goes before each button except the first, so the spare
        // width is split evenly among the gaps: five buttons give four spaces, each taking a
        // quarter of it.
        buttons.forEachIndexed { index, button ->
            if (index > 0) addView(Space(context), LinearLayout.LayoutParams(0, 1, 1f))
            addView(button, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
    }

    fun attachMeeting(meeting: MeetingClient) {
        // Unregisters from the previously attached meeting first, so calling attachMeeting twice
        // doesn't leave the listener on two meetings.
        this.meeting?.removeStageEventsListener(stageListener)
        this.meeting = meeting
        meeting.addStageEventsListener(stageListener)
        joinStageButton.bindMeeting(meeting)
        moreToggleButton?.bindMeeting(meeting)
        leaveButton.bindMeeting(meeting)
        // Applies the stage status as it stands now instead of waiting for a stage callback.
        updateMediaButtons(meeting.waitlistState.stageStatus)
    }

    /** Only a user on stage speaks and shows video in a webinar. */
    private fun updateMediaButtons(stageStatus: StageStatus) {
        // A stage callback that arrives before attachMeeting or after detach does nothing.
        val meeting = meeting ?: return
        // Any status other than ON_STAGE hides both media buttons.
        val onStage = stageStatus == StageStatus.ON_STAGE
        micToggleButton.visibility = if (onStage) VISIBLE else GONE
        cameraToggleButton.visibility = if (onStage) VISIBLE else GONE
        // Binding happens on every on-stage update; off stage the buttons are hidden but are not
        // unbound here.
        if (onStage) {
            micToggleButton.bindMeeting(meeting)
            cameraToggleButton.bindMeeting(meeting)
        }
    }

    /** The more menu was closed: the more button is no longer shown pressed. */
    fun closeMoreMenu() {
        moreToggleButton?.isSelected = false
    }

    override fun onDetachedFromWindow() {
        // The listener is removed before the meeting is dropped, and stage callbacks are ignored
        // from then until attachMeeting is called again.
        meeting?.removeStageEventsListener(stageListener)
        meeting = null
        super.onDetachedFromWindow()
    }
}
