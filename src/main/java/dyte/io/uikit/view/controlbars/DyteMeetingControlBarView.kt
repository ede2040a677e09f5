/*
 * Builds the meeting control bar from its layout and decides which controls show for a given
 * meeting. Construction inflates the layout into the bar and caches each button along with its
 * spacer. updateForMeeting then shows and binds, or hides, each button together with its spacer,
 * based on the meeting's permissions, stage status and meeting type. No listener is registered, so
 * visibility changes only when updateForMeeting is called again.
 */
package dyte.io.uikit.view.controlbars

import android.content.Context
import android.util.AttributeSet
import android.widget.Space
import client.MeetingClient
import dyte.io.uikit.view.DyteJoinLiveStreamButton
import dyte.io.uikit.view.DyteLiveStreamToggleButton
import dyte.io.uikit.view.controlbarbuttons.DyteCameraToggleButton
import dyte.io.uikit.view.controlbarbuttons.DyteLeaveButton
import dyte.io.uikit.view.controlbarbuttons.DyteMicToggleButton
import dyte.io.uikit.view.controlbarbuttons.DyteMoreToggleButton
import app.evbenor.models.MeetingType
import app.evbenor.models.ScreenShareAccess
import app.meeting.StageStatus
import app.resources.LayoutResources
import app.resources.ViewIds
import utils.ViewUtils

class DyteMeetingControlBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DyteControlBarView(context, attrs, defStyleAttr) {

    private lateinit var micToggleButton: DyteMicToggleButton
    private lateinit var micSpacer: Space
    private lateinit var cameraToggleButton: DyteCameraToggleButton
    private lateinit var cameraSpace: Space
    /**
     * Nullable with a private setter; the more button and its spacer are never hidden here, and
     * the button is bound through a safe call.
     */
    var moreToggleButton: DyteMoreToggleButton? = null
        private set
    private lateinit var moreSpacer: Space
    private lateinit var leaveButton: DyteLeaveButton
    private lateinit var liveStreamToggleButton: DyteLiveStreamToggleButton
    private lateinit var liveStreamToggleSpace: Space
    private lateinit var joinStageButton: DyteJoinLiveStreamButton
    private lateinit var joinStageSpace: Space

    init {
        readAttributes(attrs, defStyleAttr)
    }

    private fun readAttributes(attrs: AttributeSet?, defStyleAttr: Int) {

        inflate(context, LayoutResources.view_dyte_meeting_controlbar, this)

        micToggleButton = findViewById(ViewIds.dytemictoggle_dyte_meeting_controlbar)
        micSpacer = findViewById(ViewIds.micSpacer)
        cameraToggleButton = findViewById(ViewIds.dytecameratoggle_dyte_meeting_controlbar)
        cameraSpace = findViewById(ViewIds.cameraSpacer)
        moreToggleButton = findViewById(ViewIds.dytemoretoggle_dyte_meeting_controlbar)
        moreSpacer = findViewById(ViewIds.moreSpacer)
        leaveButton = findViewById(ViewIds.dyteleavebutton_dyte_meeting_controlbar)
        liveStreamToggleButton =
            findViewById(ViewIds.dytelivestreamtoggle_dyte_meeting_controlbar)
        liveStreamToggleSpace = findViewById(ViewIds.liveStreamToggleSpacer)
        joinStageButton = findViewById(ViewIds.dytejoinstage_dyte_meeting_controlbar)
        joinStageSpace = findViewById(ViewIds.joinStageSpacer)
    }

    fun updateForMeeting(meeting: MeetingClient) {
        // Uses OR, unlike the live-stream bar: either the audio permission or being ON_STAGE is
        // enough. For example, canPublishAudio false while ON_STAGE still shows and binds the mic.
        if ((meeting.participants.settings().stage().canPublishAudio()
                    || meeting.waitlistState.stageStatus() == StageStatus.ON_STAGE)
        ) {
            ViewUtils.show(micSpacer)
            ViewUtils.show(micToggleButton)
            micToggleButton.bindMeeting(meeting)
        } else {
            ViewUtils.hide(micSpacer)
            ViewUtils.hide(micToggleButton)
        }

        if ((meeting.participants.settings().stage().canPublishVideo()
                    || meeting.waitlistState.stageStatus() == StageStatus.ON_STAGE)
        ) {
            ViewUtils.show(cameraSpace)
            ViewUtils.show(cameraToggleButton)
            cameraToggleButton.bindMeeting(meeting)
        } else {
            ViewUtils.hide(cameraSpace)
            ViewUtils.hide(cameraToggleButton)
        }

        moreToggleButton?.bindMeeting(meeting)

        // The leave button is bound on every call, with no condition.
        leaveButton.bindMeeting(meeting)

        // Shown only in LIVESTREAM meetings that have live streaming enabled; an enabled setting
        // in a GROUP_CALL still keeps the toggle and its spacer hidden.
        if (meeting.mediaState.type() == MeetingType.LIVESTREAM && meeting.participants.settings().liveStream().enabled()) {
            ViewUtils.show(liveStreamToggleSpace)
            ViewUtils.show(liveStreamToggleButton)
            liveStreamToggleButton.bindMeeting(meeting)
        } else {
            ViewUtils.hide(liveStreamToggleSpace)
            ViewUtils.hide(liveStreamToggleButton)
        }

        // Either screen-share access getter equal to CAN_REQUEST is enough, but never in a
        // GROUP_CALL, and the button is bound only when shown.
        if ((meeting.participants.settings().stage().screenShare().access() == ScreenShareAccess.CAN_REQUEST
          || meeting.participants.settings().stage().screenShareAccess() == ScreenShareAccess.CAN_REQUEST) && meeting.mediaState.type() != MeetingType.GROUP_CALL) {
            ViewUtils.show(joinStageButton)
            ViewUtils.show(joinStageSpace)
            joinStageButton.bindMeeting(meeting)
        } else {
            ViewUtils.hide(joinStageButton)
            ViewUtils.hide(joinStageSpace)
        }

    }

}
