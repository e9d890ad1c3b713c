/*
 * Reads the item at each index, so bad indexes throw, then always returns null.
 */
package zendario.input

internal class IndexedItemProbe(
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
