package ui.theme

/**
 * The brand colour in five tones, lightest (tone1) to darkest (tone5); tone3 is the base.
 */
class BrandColors(
    val tone1: Int,
    val tone2: Int,
    val tone3: Int,
    val tone4: Int,
    val tone5: Int
) {
    /** The base brand colour. */
    val primary: Int get() = tone3
}
