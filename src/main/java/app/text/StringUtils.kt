package app.text

/** Text comparisons of the store's settings. */
object StringUtils {
    @JvmStatic
    fun matches(value: String?, expected: String, ignoreCase: Boolean): Boolean = value.equals(expected, ignoreCase)
}
