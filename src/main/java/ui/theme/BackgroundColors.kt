package ui.theme

/**
 * The background colour in five tones: tone1 is the screen, the higher tones lie on top of it.
 */
class BackgroundColors(
    val tone1: Int,
    val tone2: Int,
    val tone3: Int,
    val tone4: Int,
    val tone5: Int
)
