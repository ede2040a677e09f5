/*
 * Supplies the meeting screens' fallback BorderStyle, built from fixed colours parsed with
 * Color.parseColor.
 */
package ui.theme

import android.graphics.Color

/**
 * The meeting screens' default look: a blue brand on a dark background, light text, rounded
 * corners.
 */
object BorderStyleFactory {
    /**
     * Returns a new object on each call. Brand tones run from light to dark, so primary (tone3) is
     * #2160FD. Background tone1, #050505, is the screen. Text on the background is white with
     * falling alpha, #AARRGGBB from CC down to 33.
     */
    fun default(): BorderStyle = BorderStyle(
        colors = ColorScheme(
            brand = BrandColors(
                Color.parseColor("#7AA2FF"), Color.parseColor("#4D80FF"), Color.parseColor("#2160FD"),
                Color.parseColor("#1A4DCA"), Color.parseColor("#143A97")
            ),
            background = BackgroundColors(
                Color.parseColor("#050505"), Color.parseColor("#1E1E1E"), Color.parseColor("#2C2C2C"),
                Color.parseColor("#3A3A3A"), Color.parseColor("#484848")
            ),
            text = OnColors(
                OnColors.BrandPalette(Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE),
                OnColors.BackgroundPalette(
                    Color.WHITE, Color.parseColor("#CCFFFFFF"), Color.parseColor("#99FFFFFF"),
                    Color.parseColor("#66FFFFFF"), Color.parseColor("#33FFFFFF")
                )
            )
        ),
        borderRadius = BorderRadius.Rounded
    )
}
