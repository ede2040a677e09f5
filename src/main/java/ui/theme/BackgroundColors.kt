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
) {
    /** The screen itself (tone1), under the names the views read it by. */
    val base: Int get() = tone1
    val value: Int get() = tone1
    /** A card or panel lying on the screen. */
    val surface: Int get() = tone2
    val color: Int get() = tone2
    val inputColor: Int get() = tone2
    /** Bars and buttons, one step above a panel. */
    val shade: Int get() = tone3
    val buttonColor: Int get() = tone3
    /** The strongest tone, for a control that stands out (or, faded, a disabled one). */
    val strong: Int get() = tone4

    /** A card's fill (primary) and, one step up, a row inside it (secondary). */
    val primary: Int get() = tone2
    val secondary: Int get() = tone3
}
