/*
 * Single-line title view, cut with an ellipsis at the end, in the theme's primary text colour;
 * activate copies the meeting's title once.
 */
package dyte.io.uikit.view

import android.content.Context
import android.util.AttributeSet
import android.text.TextUtils
import androidx.appcompat.widget.AppCompatTextView
import app.resources.DesignTokenHolder
import core.MeetingClient
import ui.theme.BorderStyle

/** The meeting's title in the header. */
class DyteMeetingTitleView : AppCompatTextView {
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        isSingleLine = true
        // A title too long for the header ends in "…" instead of wrapping.
        ellipsize = TextUtils.TruncateAt.END
        applyDesignTokens(DesignTokenHolder.designTokens)
    }

    fun activate(meeting: MeetingClient) {
        // Set once per call; later title changes need another activate.
        text = meeting.mediaState.meetingTitle
    }

    fun applyDesignTokens(designTokens: BorderStyle) {
        setTextColor(designTokens.colors.text.primary.color)
    }
}
