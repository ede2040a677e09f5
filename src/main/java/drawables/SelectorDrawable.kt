package drawables

import android.graphics.drawable.StateListDrawable

/** A button's background by state (pressed, disabled, ...), first matching state set wins. */
class SelectorDrawable : StateListDrawable()
