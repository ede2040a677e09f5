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
    )
}
