package loxs

/**
 * 带索引和数据的回调 (i, item) -> Any?
 * 用于 itemsIndexed 等需要索引和数据的列表渲染
 */
class IndexedItemCallback<T>(
    private val onItem: (Int, T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException before onItem runs.
     */
    override fun invoke(i: Int): Any? {
        val item = items[i]
        return onItem(i, item)
    }
}
