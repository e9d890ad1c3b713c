package laro

/**
 * Null-safe helpers for lists and collections.
 */
object CollectionUtils {

    /** The size of [collection], 0 when it is null. */
    @JvmStatic
    fun getSafeSize(collection: Collection<*>?): Int = collection?.size ?: 0

    /** Index of the first element of [list] matching [predicate]; -1 when none does or the list is null. */
    @JvmStatic
    fun <T> findIndexOf(list: List<T>?, predicate: (T) -> Boolean): Int {
        if (list == null) return -1
        return list.indexOfFirst(predicate)
    }
}
