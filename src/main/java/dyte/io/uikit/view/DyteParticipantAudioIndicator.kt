package dyte.io.uikit.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.evbenor.models.Participant
import app.resources.Drawables

/** A participant's microphone: on or muted. */
class DyteParticipantAudioIndicator : AppCompatImageView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /** Shows the participant's microphone state (the participants list's name for it). */
    fun a(participant: Participant) {
        setImageResource(if (participant.audioEnabled) Drawables.ic_mic_on_24 else Drawables.ic_mic_off_24)
        contentDescription = if (participant.audioEnabled) "Mic on" else "Mic off"
    }
}
