/*
 * A hidden "Rec" label in the error colour. activate registers a room listener whose recording
 * start and stop events show and hide it. It also sets the visibility from the current
 * recordingState, so a recording already running shows at once. Detaching unregisters and forgets
 * the meeting.
 */
package dyte.io.uikit.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.meeting.RecordingState
import app.resources.DesignTokenHolder
import core.MeetingClient
import dyte.io.uikit.view.dytegrid.ActiveTabListener
import ui.theme.BorderStyle

/** A "Rec" mark in the error colour, shown while the meeting is being recorded. */
class DyteRecordingIndicator : AppCompatTextView {
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private var meeting: MeetingClient? = null

    /**
     * Only visibility is changed here; the text and colour are set once in init.
     */
    private val listener = object : ActiveTabListener {
        override fun onRecordingStarted() {
            visibility = View.VISIBLE
        }

        override fun onRecordingStopped() {
            visibility = View.GONE
        }
    }

    private fun init() {
        setText(R.string.dyterecordingindicator_label)
        visibility = View.GONE
        applyDesignTokens(DesignTokenHolder.designTokens)
    }

    fun activate(meeting: MeetingClient) {
        // Drops the listener from an earlier meeting so only the current one can toggle the mark.
        this.meeting?.removeRoomEventListener(listener)
        this.meeting = meeting
        meeting.addRoomEventListener(listener)
        // Only the RECORDING state shows the mark. Any other state hides it until a start event
        // arrives.
        visibility = if (meeting.mediaState.recordingState == RecordingState.RECORDING) View.VISIBLE else View.GONE
    }

    fun applyDesignTokens(designTokens: BorderStyle) {
        setTextColor(designTokens.colors.error.primary)
    }

    override fun onDetachedFromWindow() {
        meeting?.removeRoomEventListener(listener)
        meeting = null
        super.onDetachedFromWindow()
    }
}
