/*
 * Toggles the local camera from the control bar. bindMeeting checks camera permission first;
 * without it the button is disabled, shown off and nothing is registered. With permission it
 * registers for the local user's video events, sets the click handler and draws the current state.
 * A click starts the spinner and asks to enable or disable video; the spinner stops when a video
 * or camera event reaches showState, or at once if the call throws. Detaching drops the handler,
 * the listener and the meeting.
 */
package dyte.io.uikit.view.controlbarbuttons

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.resources.Drawables
import app.resources.StringResources
import dyte.core.DyteMobileClient
import listeners.MeetingListener

/**
 * Turns the local camera on and off. Disabled when the camera may not be used (no permission); a
 * click shows the spinner until the engine reports the camera's new state.
 */
class DyteCameraToggleButton : DyteControlBarButton {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var meeting: DyteMobileClient? = null

    /**
     * Both callbacks lead to showState, which also ends the processing state a click started.
     */
    private val meetingListener = object : MeetingListener {
        override fun onVideoUpdate(videoEnabled: Boolean) {
            showState(videoEnabled)
        }

        override fun onCameraChanged(enabled: Boolean) {
            showState(enabled)
        }
    }

    private val clickListener = View.OnClickListener {
        val meeting = meeting ?: return@OnClickListener
        setProcessingState(true)
        try {
            // The direction comes from the current isVideoOn value at click time, not from what
            // the button shows.
            if (meeting.participants.isVideoOn()) meeting.participants.disableVideo() else meeting.participants.enableVideo()
        } catch (e: Exception) {
            // No event follows a failed call, so the current state is redrawn here to stop the
            // spinner.
            showState(meeting.participants.isVideoOn())
        }
    }

    private fun showState(on: Boolean) {
        // Every redraw clears the spinner, including the initial draw in bindMeeting.
        setProcessingState(false)
        iconDrawable = ContextCompat.getDrawable(context, if (on) Drawables.ic_camera_on_24 else Drawables.ic_camera_off_24)
        labelTextView.setText(
            if (on) StringResources.dytecameratogglebutton_on_state_label else StringResources.dytecameratogglebutton_off_state_label
        )
    }

    fun bindMeeting(meeting: DyteMobileClient) {
        this.meeting?.removeSelfEventsListener(meetingListener)
        // Returns before storing the meeting or adding a click handler, so the disabled button
        // reacts to nothing.
        if (!meeting.participants.hasCameraPermission()) {
            isEnabled = false
            showState(false)
            return
        }
        this.meeting = meeting
        meeting.addSelfEventsListener(meetingListener)
        setOnClickListener(clickListener)
        isEnabled = true
        showState(meeting.participants.isVideoOn())
    }

    override fun getDefaultIconResId(): Int = Drawables.ic_camera_on_24

    override fun getDefaultLabelResId(): Int = StringResources.dytecameratogglebutton_on_state_label

    override fun onDetachedFromWindow() {
        setOnClickListener(null)
        meeting?.removeSelfEventsListener(meetingListener)
        meeting = null
        super.onDetachedFromWindow()
    }
}
