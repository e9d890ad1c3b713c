/*
 * Yields null for each boxed index once the list read at that index succeeds.
 */
package zendario.uplift

// 按索引取列表项，内容类型固定为 null

internal class IndexedItemLookup(private val items: List<Any?>) : (Any?) -> Any? {
    override fun invoke(boxedIndex: Any?): Any? {
        items[(boxedIndex as Number).toInt()]
        return null
    }
}
