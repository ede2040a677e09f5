/*
 * Provides the control-bar "more" button with a fixed icon and label. bindMeeting only stores the
 * meeting, and detaching from the window clears that reference. This class sets no click handling
 * of its own.
 */
package dyte.io.uikit.view.controlbarbuttons

import android.content.Context
import android.util.AttributeSet
import dyte.core.DyteMobileClient
import app.resources.Drawables
import app.resources.StringResources

class DyteMoreToggleButton : DyteControlBarButton {
    private var meeting: DyteMobileClient? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun bindMeeting(meeting: DyteMobileClient) {
        this.meeting = meeting
    }

    override fun getDefaultIconResId(): Int {
        return Drawables.ic_more
    }

    override fun getDefaultLabelResId(): Int {
        return StringResources.dytemoretogglebutton_label
    }

    override fun onDetachedFromWindow() {
        // Dropping the reference on detach means the button must be bound again after re-attaching
        // to have a meeting.
        meeting = null
        super.onDetachedFromWindow()
    }
}
