/*
 * Hidden "Live" text in the error colour that activate shows or hides from the meeting's
 * live-stream flag, read once per call.
 */
package dyte.io.uikit.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.resources.DesignTokenHolder
import app.resources.StringResources
import core.MeetingClient

/** A "Live" mark, shown while the meeting is streamed live. */
class DyteLiveStreamIndicator : AppCompatTextView {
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
        setText(StringResources.dytelivestreambutton_on_state_label)
        setTextColor(DesignTokenHolder.designTokens.colors.error.primary)
        visibility = View.GONE
    }

    fun activate(meeting: MeetingClient) {
        // Reads the flag once and does not follow later changes; call activate again to refresh.
        visibility = if (meeting.mediaState.isLiveStreaming) View.VISIBLE else View.GONE
    }
}
