package dyte.io.uikit.view.participanttile

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import app.evbenor.models.Participant
import app.views.PeerView
import ui.theme.BorderRadius
import ui.theme.BorderStyle

/**
 * One participant's preview tile (the setup and settings screens' self preview): the peer's name
 * and, while the camera is off, its initials.
 */
class DyteParticipantTileView : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val peerView by lazy { PeerView(this) }
    private var participant: Participant? = null
    private var designTokens: BorderStyle? = null

    fun bindParticipant(participant: Participant) {
        this.participant = participant
        redraw()
    }

    /** Draws the tile again from the bound participant, e.g. after its name was edited. */
    fun refresh() = redraw()

    /** Draws the camera state again, e.g. after the camera was changed in the settings. */
    fun refreshVideo() = redraw()

    fun applyDesignTokens(designTokens: BorderStyle) {
        this.designTokens = designTokens
        redraw()
    }

    private fun redraw() {
        participant?.let { peerView.bind(it) }
        designTokens?.let { tokens ->
            background = GradientDrawable().apply {
                setColor(tokens.colors.background.tone2)
                cornerRadius = tokens.borderRadius.resolve(BorderRadius.RadiusSize.TWO, resources.displayMetrics.density)
            }
        }
    }
}
