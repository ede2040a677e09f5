package dyte.io.uikit.view.controlbars

import android.content.Context
import android.util.AttributeSet
import android.widget.Space
import app.meeting.StageStatus
import app.resources.LayoutResources
import app.resources.ViewIds
import core.MeetingClient
import dyte.io.uikit.view.controlbarbuttons.DyteCameraToggleButton
import dyte.io.uikit.view.controlbarbuttons.DyteLeaveButton
import dyte.io.uikit.view.controlbarbuttons.DyteMicToggleButton
import dyte.io.uikit.view.controlbarbuttons.DyteMoreToggleButton
import utils.ViewUtils

/**
 * The webinar screen's control bar (WebinarFragment): mic and camera while this participant is
 * on stage, the more button that opens the meeting options, and leave.
 */
class DyteWebinarControlBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DyteControlBarView(context, attrs, defStyleAttr) {
    private val micToggleButton: DyteMicToggleButton
    private val micSpacer: Space
    private val cameraToggleButton: DyteCameraToggleButton
    private val cameraSpacer: Space
    var moreToggleButton: DyteMoreToggleButton? = null
        private set
    private val leaveButton: DyteLeaveButton

    init {
        inflate(context, LayoutResources.view_dyte_webinar_controlbar, this)
        micToggleButton = findViewById(ViewIds.dytemictoggle_dyte_webinar_controlbar)
        micSpacer = findViewById(ViewIds.space_mictoggle_right_webinar_controlbar)
        cameraToggleButton = findViewById(ViewIds.dytecameratoggle_dyte_webinar_controlbar)
        cameraSpacer = findViewById(ViewIds.space_cameratoggle_right_webinar_controlbar)
        moreToggleButton = findViewById(ViewIds.dytemoretoggle_dyte_webinar_controlbar)
        leaveButton = findViewById(ViewIds.dyteleavebutton_dyte_webinar_controlbar)
    }

    /** Shows mic and camera only while on stage (a viewer has neither), and binds each button. */
    fun attachMeeting(meeting: MeetingClient) {
        if (meeting.waitlistState.stageStatus == StageStatus.ON_STAGE) {
            ViewUtils.show(micToggleButton)
            ViewUtils.show(micSpacer)
            ViewUtils.show(cameraToggleButton)
            ViewUtils.show(cameraSpacer)
            micToggleButton.bindMeeting(meeting)
            cameraToggleButton.bindMeeting(meeting)
        } else {
            ViewUtils.hide(micToggleButton)
            ViewUtils.hide(micSpacer)
            ViewUtils.hide(cameraToggleButton)
            ViewUtils.hide(cameraSpacer)
        }
        moreToggleButton?.bindMeeting(meeting)
        leaveButton.bindMeeting(meeting)
    }

    /** Puts the more button back in its resting state once the menu it opened is gone. */
    fun closeMoreMenu() {
        moreToggleButton?.isSelected = false
        moreToggleButton?.setProcessingState(false)
    }
}
