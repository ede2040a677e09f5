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
)
