/*
 * Builds the leave-meeting dialog in code, with no layout file. The content is a padded vertical
 * LinearLayout colored from the design tokens, holding the message and an end-aligned row with
 * Cancel and Leave. The tokens default to the shared set in DesignTokenHolder but can be passed
 * in.
 */
package dialogs

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import app.resources.DesignTokenHolder
import com.targetbatch.courses.R
import dyte.core.DyteMobileClient
import ui.theme.BorderStyle

/**
 * Asks whether to leave the meeting. Leaving releases the meeting client; the meeting screen
 * finishes on the room's end event. Cancel only closes the dialog.
 */
class LeaveMeetingDialog(
    context: Context,
    private val meeting: DyteMobileClient,
    private val designTokens: BorderStyle = DesignTokenHolder.designTokens
) : AppCompatDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 16dp converted to pixels; for example, density 2.0 gives 32 px, and toInt truncates any
        // fraction toward zero.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val colors = designTokens.colors
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(colors.background.tone2)
        }
        val message = TextView(context).apply {
            text = context.getString(R.string.h_screens9a_leave_meeting_message)
            setTextColor(colors.text.onBackground.tone1)
            textSize = 16f
        }
        val buttons = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            // Gravity.END puts the buttons on the trailing side, which is the left side in
            // right-to-left layouts.
            gravity = Gravity.END
            setPadding(0, padding, 0, 0)
        }
        val cancel = Button(context).apply {
            text = context.getString(R.string.h_screens9a_leave_meeting_cancel)
            setOnClickListener { dismiss() }
        }
        val leave = Button(context).apply {
            text = context.getString(R.string.h_screens9a_leave_meeting_confirm)
            setTextColor(colors.status.error)
            setOnClickListener {
                // The dialog is dismissed before leaveRoom is called, so it is already closed
                // whatever leaveRoom then does or throws.
                dismiss()
                meeting.leaveRoom()
            }
        }
        // The order of addView calls is the on-screen order: Cancel first, then Leave at the end
        // edge.
        buttons.addView(cancel)
        buttons.addView(leave)
        root.addView(message)
        root.addView(buttons)
        setContentView(root)
    }
}
