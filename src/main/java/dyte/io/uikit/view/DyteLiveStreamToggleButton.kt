/*
 * Toggles the meeting's live stream from a control-bar button. bindMeeting stores the meeting,
 * sets the click handler and draws the current state. Each click calls stop or start depending on
 * isLiveStreaming, then redraws. Detaching drops the handler and the meeting.
 */
package dyte.io.uikit.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.resources.Drawables
import app.resources.StringResources
import dyte.core.DyteMobileClient
import dyte.io.uikit.view.controlbarbuttons.DyteControlBarButton

/** Starts streaming the meeting live, or stops it while it is live (a host's control). */
class DyteLiveStreamToggleButton : DyteControlBarButton {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var meeting: DyteMobileClient? = null

    private val clickListener = View.OnClickListener {
        // Clicks before bindMeeting, or after detaching, do nothing.
        val meeting = meeting ?: return@OnClickListener
        if (meeting.mediaState.isLiveStreaming) meeting.mediaState.stopLiveStream() else meeting.mediaState.startLiveStream()
        showState(!meeting.mediaState.isLiveStreaming)
    }

    /**
     * The live icon and the selected state go together, so isSelected can drive state-based
     * styling.
     */
    private fun showState(live: Boolean) {
        iconDrawable = ContextCompat.getDrawable(context, if (live) Drawables.livestream_live else Drawables.livestream)
        isSelected = live
    }

    fun bindMeeting(meeting: DyteMobileClient) {
        this.meeting = meeting
        setOnClickListener(clickListener)
        showState(meeting.mediaState.isLiveStreaming)
    }

    override fun getDefaultIconResId(): Int = Drawables.livestream

    override fun getDefaultLabelResId(): Int = StringResources.dytelivestreambutton_on_state_label

    override fun onDetachedFromWindow() {
        setOnClickListener(null)
        meeting = null
        super.onDetachedFromWindow()
    }
}
