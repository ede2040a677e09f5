/*
 * Provides the control-bar leave button, which opens a leave-meeting dialog for the bound meeting
 * when clicked. bindMeeting stores the meeting, installs the click listener and then decides
 * whether the button starts disabled, and it must run before any click can reach the dialog.
 * createBackgroundDrawable supplies a two-state background in the primary colour, with a
 * half-transparent version for the disabled state, and detaching from the window removes the click
 * listener.
 */
package dyte.io.uikit.view.controlbarbuttons

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.StateSet
import android.view.View
import androidx.core.graphics.ColorUtils
import dyte.core.DyteMobileClient
import dialogs.LeaveMeetingDialog
import drawables.SelectorDrawable
import extensions.ViewMetrics
import app.evbenor.models.MeetingType
import app.resources.Drawables
import app.resources.StringResources
import ui.theme.BorderRadius
import ui.theme.BorderStyle

class DyteLeaveButton : DyteControlBarButton {

    private lateinit var meeting: DyteMobileClient

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val clickListener = View.OnClickListener {
        showLeaveDialog(this, it)
    }

    private fun showLeaveDialog(button: DyteLeaveButton, view: View) {
        // A new dialog is built on every click from the meeting stored by bindMeeting. The
        // listener is only installed there, so the lateinit field is already set when this runs.
        LeaveMeetingDialog(button.context, button.meeting).show()
    }

    private fun updateEnabledState() {
        if (meeting.participants.isMicrophoneMuted()) return
        if (meeting.mediaState.meetingType() == MeetingType.GROUP_CALL) {
            isEnabled = false
        }
    }

    override fun createBackgroundDrawable(designTokens: BorderStyle): Drawable {
        val stateList = SelectorDrawable()
        // One radius is computed from the theme's size ONE and the view's density, and both state
        // drawables share it.
        val radius = designTokens.borderRadius.resolve(BorderRadius.RadiusSize.ONE, ViewMetrics.density(this))
        val disabledDrawable = GradientDrawable()
        // Alpha 128 of 255 gives the disabled background about 50% opacity of the primary colour.
        disabledDrawable.setColor(ColorUtils.setAlphaComponent(designTokens.colors.primary.value, 128))
        disabledDrawable.cornerRadius = radius
        stateList.addState(intArrayOf(-android.R.attr.state_enabled), disabledDrawable)
        val defaultDrawable = GradientDrawable()
        defaultDrawable.setColor(designTokens.colors.primary.value)
        defaultDrawable.cornerRadius = radius
        // The wildcard entry matches any state set, and it is added after the disabled entry.
        stateList.addState(StateSet.WILD_CARD, defaultDrawable)
        return stateList
    }

    fun bindMeeting(meeting: DyteMobileClient) {
        this.meeting = meeting
        this.setOnClickListener(clickListener)
        // Must come after the assignment above, because updateEnabledState reads the lateinit
        // meeting field.
        updateEnabledState()
    }

    override fun getDefaultIconResId(): Int {
        return Drawables.ic_leave_call_24
    }

    override fun getDefaultLabelResId(): Int {
        return StringResources.dyteleavebutton_label
    }

    override fun onDetachedFromWindow() {
        // After detach, clicks do nothing until bindMeeting is called again.
        this.setOnClickListener(null)
        super.onDetachedFromWindow()
    }
}
