package ui.theme

import android.graphics.Color

/**
 * status and fallbackColor have defaults, so callers need supply only brand, background and text.
 */
class ColorScheme(
    val brand: BrandColors,
    val background: BackgroundColors,
    val text: OnColors,
    val status: StatusColors = StatusColors(),
    val fallbackColor: Int = Color.parseColor("#333333")
) {
    /** A panel on the background (an empty stage, a card). */
    val surface: Int get() = background.surface

    /** The error colour as the views read it (error.primary). */
    val error: Accent get() = Accent(status.error)

    /** The brand's base colour as a control's fill reads it (primary.value). */
    val primary: Accent get() = Accent(brand.primary)

    class Accent(val primary: Int) {
        val value: Int get() = primary
    }
}
