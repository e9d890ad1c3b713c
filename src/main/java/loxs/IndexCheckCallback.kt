package loxs

/**
 * 带索引的回调 (index) -> Any?
 * 用于 itemsIndexed 等需要索引的列表渲染：按索引取出元素，结果固定为 null
 */
class IndexCheckCallback<T>(
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The element is read only so that an out-of-range index throws.
        items[index]
        return null
    }
}
