/*
 * Shows the participant count in the secondary text colour. activate registers for participant
 * updates and shows the count from roomInfo straight away. Each update rewrites the text from the
 * list it carries. Detaching unregisters and forgets the meeting.
 */
package dyte.io.uikit.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.evbenor.models.ParticipantList
import app.resources.DesignTokenHolder
import app.resources.StringResources
import core.MeetingClient
import listeners.ParticipantEventsListener
import ui.theme.BorderStyle

/** How many people are in the meeting ("1 participant", "5 participants"), kept up to date. */
class DyteParticipantCountView : AppCompatTextView {
    constructor(context: Context) : super(context) {
        applyDesignTokens(DesignTokenHolder.designTokens)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyDesignTokens(DesignTokenHolder.designTokens)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyDesignTokens(DesignTokenHolder.designTokens)
    }

    /**
     * Remembered so the listener can be removed from this same meeting on re-activate or detach.
     */
    private var meeting: MeetingClient? = null

    private val listener = object : ParticipantEventsListener {
        override fun onParticipantsUpdated(participants: ParticipantList) {
            showCount(participants)
        }
    }

    fun activate(meeting: MeetingClient) {
        // Without this, activating with a second meeting would leave the first one still updating
        // the text.
        this.meeting?.removeParticipantEventsListener(listener)
        this.meeting = meeting
        meeting.addParticipantEventsListener(listener)
        showCount(meeting.roomInfo)
    }

    private fun showCount(participants: ParticipantList) {
        val count = participants.participants.size
        // Only exactly 1 picks the singular label: 1 shows the singular form, 0 or 5 the plural.
        // The count is passed as the format argument.
        text = context.getString(
            if (count == 1) StringResources.dyteparticipantcountview_label else StringResources.dyteparticipantcountview_label_plural,
            count
        )
    }

    fun applyDesignTokens(designTokens: BorderStyle) {
        setTextColor(designTokens.colors.text.body.secondary)
    }

    override fun onDetachedFromWindow() {
        meeting?.removeParticipantEventsListener(listener)
        meeting = null
        super.onDetachedFromWindow()
    }
}
