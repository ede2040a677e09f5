/*
 * Provides the microphone toggle button, which mirrors and changes the local participant's audio
 * for a bound meeting. bindMeeting computes a starting state from the meeting type and
 * permissions; only when toggling is allowed does it keep the meeting, register a self-events
 * listener and install the click listener. A click moves the button into TOGGLING and asks the
 * meeting to switch audio. The listener's onMicToggled callback then applies ON or OFF, and a
 * thrown exception instead restores the state from before the click. unbindMeeting, also run on
 * detach, removes the listener and click handler and forgets the meeting.
 */
package dyte.io.uikit.view.controlbarbuttons

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import dyte.core.DyteMobileClient
import listeners.MeetingListener
import app.evbenor.models.MeetingType
import app.resources.Drawables
import app.resources.StringResources
import app.meeting.StageStatus
import states.MicState

class DyteMicToggleButton : DyteControlBarButton {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private fun micStateOf(micEnabled: Boolean): MicState {
        return if (micEnabled) MicState.ON else MicState.OFF
    }

    private var meeting: DyteMobileClient? = null
    private var state = MicState.NOT_ALLOWED

    /**
     * Ignores events while no meeting is bound. On a bound meeting, an ON or OFF event is what
     * ends the TOGGLING state that a click started.
     */
    private val meetingListener = object : MeetingListener {
        override fun onMicToggled(enabled: Boolean) {
            super.onMicToggled(enabled)
            meeting?.let {
                applyState(micStateOf(enabled))
            }
        }
    }

    private val clickListener = ToggleClickListener()

    private fun computeMicState(meeting: DyteMobileClient): MicState {
        if (!canToggleMic(meeting)) {
            return MicState.NOT_ALLOWED
        }
        return if (meeting.participants.isAudioOn()) {
            MicState.ON
        } else {
            MicState.OFF
        }
    }

    private fun removeMeetingListener(meeting: DyteMobileClient) {
        meeting.removeSelfEventsListener(meetingListener)
    }

    /**
     * In a webinar, a participant who is not muted and not accepted to the stage needs both the
     * meeting's audio permission and the device microphone permission. Otherwise a webinar
     * participant needs only the device permission; for example, one accepted to the stage only
     * needs the device permission. Every other meeting type needs both.
     */
    private fun canToggleMic(meeting: DyteMobileClient): Boolean {
        return when (meeting.mediaState.meetingType()) {
            MeetingType.WEBINAR -> {
                if (!meeting.participants.isMicrophoneMuted() && meeting.waitlistState.status() != StageStatus.ACCEPTED_TO_JOIN_STAGE) {
                    meeting.participants.getPermissions().audio().isAllowed && meeting.participants.hasMicrophonePermission()
                } else {
                    meeting.participants.hasMicrophonePermission()
                }
            }
            else -> meeting.participants.getPermissions().audio().isAllowed && meeting.participants.hasMicrophonePermission()
        }
    }

    private fun applyState(newState: MicState) {
        when (newState) {
            MicState.NOT_ALLOWED -> {
                // NOT_ALLOWED disables the button. ON and OFF re-enable it.
                setProcessingState(false)
                isEnabled = false
                iconDrawable = ContextCompat.getDrawable(context, Drawables.ic_mic_off_24)
                setLabelResource(StringResources.dytemictogglebutton_off_state_label)
            }
            MicState.ON -> {
                setProcessingState(false)
                isEnabled = true
                iconDrawable = ContextCompat.getDrawable(context, Drawables.ic_mic_on_24)
                setLabelResource(StringResources.dytemictogglebutton_on_state_label)
            }
            MicState.OFF -> {
                setProcessingState(false)
                isEnabled = true
                iconDrawable = ContextCompat.getDrawable(context, Drawables.ic_mic_off_24)
                setLabelResource(StringResources.dytemictogglebutton_off_state_label)
            }
            MicState.TOGGLING -> {
                // TOGGLING only shows the processing indicator; the enabled flag, icon and label
                // keep their previous values.
                setProcessingState(true)
            }
        }
        // Recorded after the visuals change, so the click handler can read it as the state to
        // restore on failure.
        state = newState
    }

    private fun setLabelResource(@StringRes res: Int) {
        labelTextView.setText(res)
    }

    fun bindMeeting(meeting: DyteMobileClient) {
        // Unbinding before adding means a second bind of the same meeting leaves a single
        // registration.
        unbindMeeting()
        val newState = computeMicState(meeting)
        if (newState == MicState.NOT_ALLOWED) {
            applyState(newState)
            // The meeting is not stored here, so no listener or click handler is registered and a
            // later unbind has nothing to remove.
            return
        }
        this.meeting = meeting
        meeting.addSelfEventsListener(meetingListener)
        setOnClickListener(clickListener)
        applyState(newState)
    }

    fun unbindMeeting() {
        // Goes straight to the superclass, past the filtering override below.
        super.setOnClickListener(null)
        meeting?.let {
            removeMeetingListener(it)
            meeting = null
        }
    }

    override fun getDefaultIconResId(): Int {
        return Drawables.ic_mic_on_24
    }

    override fun getDefaultLabelResId(): Int {
        return StringResources.dytemictogglebutton_on_state_label
    }

    override fun onDetachedFromWindow() {
        unbindMeeting()
        super.onDetachedFromWindow()
    }

    // Only the internal toggle listener (or null) may be set from outside.
    override fun setOnClickListener(l: OnClickListener?) {
        // Any other listener is silently dropped, so outside code cannot replace the toggle
        // behaviour.
        if (l is ToggleClickListener || l == null) {
            super.setOnClickListener(l)
        }
    }

    inner class ToggleClickListener : OnClickListener {
        override fun onClick(v: View?) {
            val meeting = this@DyteMicToggleButton.meeting ?: return
            // Captured before switching to TOGGLING. For example, from OFF, a click shows
            // TOGGLING, and if enableAudio throws the button returns to OFF.
            val previousState = this@DyteMicToggleButton.state
            applyState(MicState.TOGGLING)
            try {
                // The live audio state is read rather than the button state, so the request
                // matches the meeting even if an event was missed.
                if (meeting.participants.isAudioOn()) {
                    meeting.participants.disableAudio()
                } else {
                    meeting.participants.enableAudio()
                }
            } catch (e: Exception) {
                applyState(previousState)
            }
        }
    }
}
