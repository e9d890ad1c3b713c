/*
 * Adapts a per-item contentType function to an index-based lookup over items.
 */
package app.report

/** 动态列表：按下标取出条目并计算 contentType */
class StoryItemContentTypeMapper(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
