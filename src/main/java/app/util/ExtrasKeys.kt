package app.util

/** Keys of the arguments and intent extras the screens hand each other. */
object ExtrasKeys {
    /** The search text a search screen starts with. */
    const val ARG_QUERY = "query"
}
