package app.collections

/** Lists for the store's adapters. */
object CollectionUtils {
    @JvmStatic
    fun newList(): ArrayList<String> = ArrayList()

    /** Whether the list holds the item; a null item is held by no list. */
    @JvmStatic
    fun contains(list: List<String>, item: String?): Boolean = item != null && list.contains(item)
}
