package dyte.io.uikit.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.evbenor.models.Participant
import app.resources.Drawables

/** A participant's camera: on or off. */
class DyteParticipantVideoIndicator : AppCompatImageView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /** Shows the participant's camera state (the participants list's name for it). */
    fun i(participant: Participant) {
        setImageResource(if (participant.videoEnabled) Drawables.ic_camera_on_24 else Drawables.ic_camera_off_24)
        contentDescription = if (participant.videoEnabled) "Camera on" else "Camera off"
    }
}
