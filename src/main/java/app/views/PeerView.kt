/*
 * Draws a participant tile's text into the given container: a name label at the bottom-start and a
 * centered initials label. Both labels are created once and added only when the container is a
 * ViewGroup. bind refills them from a Participant and can be called again to refresh them. release
 * clears their text and the held participant but leaves the views attached.
 */
package app.views

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.evbenor.models.Participant

/**
 * A participant's tile drawn into a container view: the peer's name, and its initials in place of
 * the picture while the camera is off. Media frames are not drawn here (io.webrtc is a plain
 * stand-in).
 */
class PeerView(private val container: android.view.View) {
    private var participant: Participant? = null

    /**
     * This is null when the container is not a ViewGroup; bind then only sets the background.
     */
    private val nameLabel: TextView? = (container as? ViewGroup)?.let { group ->
        TextView(group.context).apply {
            setTextColor(Color.WHITE)
            setPadding(16, 8, 16, 8)
            group.addView(this, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.START
            ))
        }
    }

    private val initialsLabel: TextView? = (container as? ViewGroup)?.let { group ->
        TextView(group.context).apply {
            setTextColor(Color.WHITE)
            textSize = 24f
            gravity = Gravity.CENTER
            group.addView(this, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER
            ))
        }
    }

    fun bind(participant: Participant) {
        this.participant = participant
        container.background = GradientDrawable().apply { setColor(Color.parseColor("#2C2C2C")) }
        // Example: "guest one" with audio off reads "guest one (muted)".
        nameLabel?.text = if (participant.audioEnabled) participant.name else "${participant.name} (muted)"
        initialsLabel?.text = initials(participant.name)
        // Initials show unless video is on and a track exists; videoEnabled with a null track
        // still shows them.
        initialsLabel?.visibility = if (participant.videoEnabled && participant.videoTrack != null) android.view.View.GONE else android.view.View.VISIBLE
    }

    fun release() {
        participant = null
        nameLabel?.text = null
        initialsLabel?.text = null
    }

    /**
     * Takes at most two words and the first letter of each: "guest one two" gives "GO", and a
     * blank name gives an empty string.
     */
    private fun initials(name: String): String =
        name.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.take(2).joinToString("") { it.first().uppercase() }
}
