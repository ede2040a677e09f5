package app.common

/**
 * The store search box's first list (StoreFragment2). The app records no searches, so it starts
 * empty and the server's suggestions fill it as the user types.
 */
object CollectionUtils {
    @JvmStatic
    fun getRecentSearches(): ArrayList<String?> = ArrayList()
}
