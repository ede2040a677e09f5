package dyte.io.uikit.view.participanttile

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import app.evbenor.models.Participant
import app.resources.DesignTokenHolder
import app.views.PeerView
import ui.theme.BorderRadius
import ui.theme.BorderStyle
import utils.DensityUtils

/**
 * One participant's tile (the setup and settings screens show the local user's): the video, or the
 * initials while the camera is off, and the name with the microphone state.
 */
class DyteParticipantTileView : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val peerView by lazy { PeerView(this) }

    var participant: Participant? = null
        private set

    fun bindParticipant(participant: Participant) {
        this.participant = participant
        peerView.bind(participant)
        applyDesignTokens(DesignTokenHolder.designTokens)
    }

    /** Shows the participant's current camera state again (after the camera was turned on or off). */
    fun refreshVideo() {
        participant?.let { peerView.bind(it) }
    }

    /** Shows the participant's current name, microphone and camera state again. */
    fun refresh() {
        participant?.let { peerView.bind(it) }
    }

    fun applyDesignTokens(designTokens: BorderStyle) {
        background = GradientDrawable().apply {
            setColor(designTokens.colors.background.surface)
            cornerRadius = designTokens.borderRadius.resolve(BorderRadius.RadiusSize.TWO, DensityUtils.density(this@DyteParticipantTileView))
        }
    }

    override fun onDetachedFromWindow() {
        peerView.release()
        super.onDetachedFromWindow()
    }
}
