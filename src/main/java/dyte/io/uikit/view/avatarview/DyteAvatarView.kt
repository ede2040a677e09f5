package dyte.io.uikit.view.avatarview

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import app.evbenor.models.Participant
import ui.theme.BorderStyle

/** A participant's round avatar: the initials of the name on the brand colour. */
class DyteAvatarView : AppCompatTextView {
    constructor(context: Context) : super(context) {
        gravity = Gravity.CENTER
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        gravity = Gravity.CENTER
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        gravity = Gravity.CENTER
    }

    /** Styles the avatar with the tokens (the participants list's name for it). */
    fun h(designTokens: BorderStyle) {
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(designTokens.colors.brand.primary)
        }
        setTextColor(designTokens.colors.text.primary.color)
    }

    /** Shows the participant (the participants list's name for it). */
    fun e(participant: Participant) {
        text = initials(participant.name)
        contentDescription = participant.name
    }

    private fun initials(name: String): String =
        name.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.take(2).joinToString("") { it.first().uppercase() }
}
