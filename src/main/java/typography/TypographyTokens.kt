package typography

/** The meeting screens' text styles; fontSize is in sp. */
object TypographyTokens {
    class TextStyle(val fontSize: Float)

    /** Running text: labels, list rows, check boxes. */
    @JvmStatic
    fun bodyText(): TextStyle = TextStyle(14f)
}
