package dyte.io.uikit.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.evbenor.models.Participant
import app.views.PeerView

/** One participant's tile on the stage: its video (or initials) and its name. */
class DyteVideoPeer : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val peerView by lazy { PeerView(this) }

    var participant: Participant? = null
        private set

    /** Whether the tile stands for the stage's main view (shown large) or a strip tile. */
    var isMain: Boolean = false
        private set

    fun setParticipant(participant: Participant, isMain: Boolean) {
        this.participant = participant
        this.isMain = isMain
        peerView.bind(participant)
    }

    override fun onDetachedFromWindow() {
        peerView.release()
        super.onDetachedFromWindow()
    }
}
