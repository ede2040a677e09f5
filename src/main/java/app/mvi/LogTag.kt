/*
 * Builds a log tag from the receiver's runtime class name, cut to 23 characters.
 */
package app.mvi

fun Any.classTag(): String {
    val maxLengthTag = 23
    if (!this.javaClass.isAnonymousClass) {
        val name = this.javaClass.simpleName
        return if (name.length > maxLengthTag)
            name.substring(0, maxLengthTag)
        else name
    } else {
        // Anonymous classes have no simple name, so the full name is used and only its last 23
        // characters kept.
        val name = this.javaClass.name
        return if (name.length > maxLengthTag)
            name.substring(name.length - maxLengthTag, name.length)
        else name
    }
}
