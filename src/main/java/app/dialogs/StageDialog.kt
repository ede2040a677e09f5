/*
 * Builds its own content in code when created: a message and a right-aligned row of cancel and
 * join buttons, coloured from the shared design tokens. Both buttons act on the meeting given to
 * setMeeting through its waitlist state, then close the dialog. With no meeting set, they only
 * close it. Cancel closes through cancel(), so any cancel listener runs; join closes through
 * dismiss().
 */
package app.dialogs

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import app.resources.DesignTokenHolder
import com.targetbatch.courses.R
import core.MeetingClient

/**
 * Shown when the host accepts this participant onto the stage (WebinarFragment): joining goes on
 * stage through the meeting's stage controller, cancelling declines and leaves the stage.
 */
class StageDialog(context: Context) : AppCompatDialog(context) {
    private var meeting: MeetingClient? = null

    /** The meeting whose stage the buttons act on; set after show(), read only on a click. */
    fun setMeeting(meeting: MeetingClient?) {
        this.meeting = meeting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Converts 16 dp to pixels. At a density of 2.0 this gives 32 px, used for the outer
        // padding and the gap above the buttons.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val colors = DesignTokenHolder.designTokens.colors
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(colors.background.tone2)
        }
        val message = TextView(context).apply {
            text = context.getString(R.string.h_screens9a_stage_invite_message)
            setTextColor(colors.text.onBackground.tone1)
            textSize = 16f
        }
        val buttons = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.END
            setPadding(0, padding, 0, 0)
        }
        val cancel = Button(context).apply {
            text = context.getString(R.string.h_screens9a_leave_meeting_cancel)
            setOnClickListener {
                // With no meeting or no waitlist state the leave is skipped, yet the dialog still
                // closes.
                meeting?.waitlistState?.leave()
                cancel()
            }
        }
        val join = Button(context).apply {
            text = context.getString(R.string.h_screens9a_stage_invite_join)
            setOnClickListener {
                // The join is skipped the same way when no meeting is set; the dialog is dismissed
                // regardless.
                meeting?.waitlistState?.join()
                dismiss()
            }
        }
        buttons.addView(cancel)
        buttons.addView(join)
        root.addView(message)
        root.addView(buttons)
        setContentView(root)
    }
}
