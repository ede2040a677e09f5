/*
 * Builds the live-stream control bar from its layout and keeps the publishing buttons in step with
 * the participant's stage status. The layout is inflated into the bar during construction and each
 * button and spacer is looked up once. bindMeeting must then be called: it stores the meeting,
 * sets each button's first visibility from permissions and stage status, binds the visible buttons
 * and registers a stage listener. Each stage status event makes that listener run
 * updateStageButtons, and window attach and detach register and drop the listener again once a
 * meeting is stored.
 */
package dyte.io.uikit.view.controlbars

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Space
import client.MeetingClient
import dyte.io.uikit.view.DyteJoinLiveStreamButton
import dyte.io.uikit.view.DyteLiveStreamToggleButton
import dyte.io.uikit.view.controlbarbuttons.DyteCameraToggleButton
import dyte.io.uikit.view.controlbarbuttons.DyteLeaveButton
import dyte.io.uikit.view.controlbarbuttons.DyteMicToggleButton
import dyte.io.uikit.view.controlbarbuttons.DyteMoreToggleButton
import listeners.MeetingEventListener
import app.evbenor.models.MeetingType
import app.evbenor.models.ScreenShareAccess
import app.meeting.StageStatus
import app.resources.LayoutResources
import app.resources.ViewIds
import utils.ViewUtils

class DyteLiveStreamControlBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DyteControlBarView(context, attrs, defStyleAttr) {

    private lateinit var micToggleButton: DyteMicToggleButton
    private lateinit var cameraToggleButton: DyteCameraToggleButton
    /**
     * Nullable with a private setter, so callers can read it, and every use here goes through a
     * safe call.
     */
    var moreToggleButton: DyteMoreToggleButton? = null
        private set
    private lateinit var leaveButton: DyteLeaveButton
    private lateinit var liveStreamToggleButton: DyteLiveStreamToggleButton
    private lateinit var joinStageButton: DyteJoinLiveStreamButton

    // spaces
    private lateinit var micToggleRightSpace: Space
    private lateinit var cameraToggleRightSpace: Space
    private lateinit var moreToggleRightSpace: Space
    private lateinit var liveStreamToggleRightSpace: Space
    private lateinit var joinStageRightSpace: Space

    init {
        readAttributes(attrs, defStyleAttr)
    }

    private fun readAttributes(attrs: AttributeSet?, defStyleAttr: Int) {

        // Inflated views are attached through the base addView filter, so only views that pass it
        // are kept and can be found below.
        inflate(context, LayoutResources.view_dyte_livestream_controlbar, this)

        micToggleButton = findViewById(ViewIds.dytemictoggle_dyte_livestream_controlbar)
        cameraToggleButton = findViewById(ViewIds.dytecameratoggle_dyte_livestream_controlbar)
        moreToggleButton = findViewById(ViewIds.dytemoretoggle_dyte_livestream_controlbar)
        leaveButton = findViewById(ViewIds.dyteleavebutton_dyte_livestream_controlbar)
        liveStreamToggleButton =
            findViewById(ViewIds.dytelivestreamtoggle_dyte_livestream_controlbar)
        joinStageButton = findViewById(ViewIds.dytejoinstage_dyte_livestream_controlbar)
        micToggleRightSpace = findViewById(ViewIds.space_mictoggle_right_livestream_controlbar)
        cameraToggleRightSpace = findViewById(ViewIds.space_cameratoggle_right_livestream_controlbar)
        moreToggleRightSpace = findViewById(ViewIds.space_moretoggle_right_livestream_controlbar)
        liveStreamToggleRightSpace = findViewById(ViewIds.space_livestreamtoggle_right_livestream_controlbar)
        joinStageRightSpace = findViewById(ViewIds.space_joinstage_right_livestream_controlbar)
    }

    /**
     * Set only by bindMeeting; onViewRemoved reads it without an isInitialized check, so
     * bindMeeting must run before any child is removed.
     */
    private lateinit var meeting: MeetingClient

    fun bindMeeting(meeting: MeetingClient) {
        this.meeting = meeting

        // add stage listener
        meeting.addStageEventsListener(stageStatusListener)

        // The mic appears only when audio publishing is allowed and the participant is already
        // ON_STAGE. For example, canPublishAudio true while REQUESTED_TO_JOIN_STAGE hides the mic
        // and its spacer until a later ON_STAGE event shows both. The show branch leaves the
        // spacer at its layout visibility.
        if (meeting.participants.settings().stage().canPublishAudio()
            && meeting.waitlistState.stageStatus() == StageStatus.ON_STAGE
        ) {
            ViewUtils.show(micToggleButton)
            micToggleButton.bindMeeting(meeting)
        } else {
            ViewUtils.hide(micToggleRightSpace)
            ViewUtils.hide(micToggleButton)
        }

        if (meeting.participants.settings().stage().canPublishVideo()
            && meeting.waitlistState.stageStatus() == StageStatus.ON_STAGE
        ) {
            ViewUtils.show(cameraToggleButton)
            cameraToggleButton.bindMeeting(meeting)
        } else {
            ViewUtils.hide(cameraToggleRightSpace)
            ViewUtils.hide(cameraToggleButton)
        }

        moreToggleButton?.bindMeeting(meeting)

        leaveButton.bindMeeting(meeting)

        // Depends only on the live-stream setting, whatever the stage status; updateStageButtons
        // hides it if an off-stage status arrives later.
        if (meeting.participants.settings().liveStream().enabled()) {
            ViewUtils.show(liveStreamToggleButton)
            liveStreamToggleButton.bindMeeting(meeting)
        } else {
            ViewUtils.hide(liveStreamToggleRightSpace)
            ViewUtils.hide(liveStreamToggleButton)
        }

        // Same test as canRequestStage: either screen-share access getter equal to CAN_REQUEST, in
        // any meeting type other than GROUP_CALL. The button is bound only when shown here.
        if ((meeting.participants.settings().stage().screenShare().access() == ScreenShareAccess.CAN_REQUEST
          || meeting.participants.settings().stage().screenShareAccess() == ScreenShareAccess.CAN_REQUEST) && meeting.mediaState.type() != MeetingType.GROUP_CALL) {
            ViewUtils.show(joinStageButton)
            joinStageButton.bindMeeting(meeting)
        } else {
            ViewUtils.hide(joinStageButton)
            ViewUtils.hide(joinStageRightSpace)
        }
    }

    /**
     * Visibility here follows the stage status and the permission checks in bindMeeting. The
     * join-stage button and its space are untouched in the off-stage branch.
     */
    private fun updateStageButtons() {
        // The first branch hides all three publishing controls together with their spacers. In the
        // second, a control whose permission is false is not hidden and keeps whatever visibility
        // bindMeeting or an earlier event gave it. Controls that pass are shown and rebound on
        // every such event, and the join-stage button is shown but not rebound. Any other status
        // changes nothing.
        when (meeting.waitlistState.stageStatus()) {
            StageStatus.OFF_STAGE,
            StageStatus.REQUESTED_TO_JOIN_STAGE,
            StageStatus.REJECTED_TO_JOIN_STAGE -> {
                ViewUtils.hide(micToggleRightSpace)
                ViewUtils.hide(micToggleButton)
                ViewUtils.hide(cameraToggleRightSpace)
                ViewUtils.hide(cameraToggleButton)
                ViewUtils.hide(liveStreamToggleRightSpace)
                ViewUtils.hide(liveStreamToggleButton)
            }

            StageStatus.ACCEPTED_TO_JOIN_STAGE, StageStatus.ON_STAGE -> {
                if (meeting.participants.settings().stage().canPublishAudio()) {
                    ViewUtils.show(micToggleRightSpace)
                    ViewUtils.show(micToggleButton)
                    micToggleButton.bindMeeting(meeting)
                }
                if (meeting.participants.settings().stage().canPublishVideo()) {
                    ViewUtils.show(cameraToggleRightSpace)
                    ViewUtils.show(cameraToggleButton)
                    cameraToggleButton.bindMeeting(meeting)
                }
                if (meeting.participants.settings().liveStream().enabled()) {
                    ViewUtils.show(liveStreamToggleRightSpace)
                    ViewUtils.show(liveStreamToggleButton)
                    liveStreamToggleButton.bindMeeting(meeting)
                }
                if (canRequestStage()) {
                    ViewUtils.show(joinStageButton)
                    ViewUtils.show(joinStageRightSpace)
                }
            }

            else -> {}
        }
    }

    /**
     * Runs for each child removed from this bar and unregisters the stage listener every time.
     */
    override fun onViewRemoved(view: View?) {
        super.onViewRemoved(view)
        // remove stage listener
        meeting.removeStageEventsListener(stageStatusListener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Skipped when the view is attached before bindMeeting. Removing before adding
        // re-registers the listener after a detach without adding it on top of a registration that
        // is still present.
        if (::meeting.isInitialized) {
            meeting.removeStageEventsListener(stageStatusListener)
            meeting.addStageEventsListener(stageStatusListener)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (::meeting.isInitialized) {
            meeting.removeStageEventsListener(stageStatusListener)
        }
    }

    /**
     * Used by updateStageButtons; bindMeeting spells out the same condition inline, so the two
     * must change together.
     */
    private fun canRequestStage(): Boolean =
        (meeting.participants.settings().stage().screenShare().access() == ScreenShareAccess.CAN_REQUEST
            || meeting.participants.settings().stage().screenShareAccess() == ScreenShareAccess.CAN_REQUEST) &&
            meeting.mediaState.type() != MeetingType.GROUP_CALL

    /**
     * Initialized in declaration order, after the init block, so readAttributes must not reference
     * it; bindMeeting is its first user.
     */
    private val stageStatusListener: MeetingEventListener = object : MeetingEventListener {
        override fun onStageStatusUpdated(stageStatus: StageStatus) {
            super.onStageStatusUpdated(stageStatus)
            // The status argument is unused; updateStageButtons reads the current status from
            // meeting.waitlistState instead.
            this@DyteLiveStreamControlBarView.updateStageButtons()
        }
    }

}
