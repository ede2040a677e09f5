package app.collections

/** Lists for the store's adapters. */
object CollectionUtils {
    @JvmStatic
    fun newList(): ArrayList<String> = ArrayList()
}
