package ui.theme

class OnColors(
    private val onBrand: BrandPalette,
    val onBackground: BackgroundPalette
) {
    /**
     * Tones here are private, unlike BackgroundPalette's, so outside code cannot read brand tones.
     */
    class BrandPalette(
        private val tone1: Int,
        private val tone2: Int,
        private val tone3: Int,
        private val tone4: Int,
        private val tone5: Int
    )

    class BackgroundPalette(
        val tone1: Int,
        val tone2: Int,
        val tone3: Int,
        val tone4: Int,
        val tone5: Int
    ) {
        /** Text in falling strength: primary for titles, quaternary for the faintest labels. */
        val primary: Int get() = tone1
        val secondary: Int get() = tone2
        val tertiary: Int get() = tone3
        val quaternary: Int get() = tone4
        val hint: Int get() = tone3
    }

    /** Body text on the background in its four strengths. */
    val body: BackgroundPalette get() = onBackground

    /** The main text colour: value/color for text and icons (tint), hint for an empty field. */
    val primary: TextColor get() = TextColor(onBackground.tone1, onBackground.tone3)

    /** A title's colour. */
    val heading: TextColor get() = primary

    class TextColor(val value: Int, val hint: Int) {
        val color: Int get() = value
        val tint: Int get() = value
    }
}
