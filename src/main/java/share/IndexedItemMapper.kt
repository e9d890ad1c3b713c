/*
 * Adapts a two-argument callback into an index-only function over a fixed list.
 */
package share

/**
 * 按下标取出条目，并连同下标一起交给回调，返回回调的结果。
 */
internal class IndexedItemMapper(
    private val items: List<Any?>,
    private val callback: (Int, Any?) -> Any?
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        val item = items[index]
        return callback(index, item)
    }
}
