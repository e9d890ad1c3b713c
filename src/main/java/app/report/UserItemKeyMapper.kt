/*
 * Adapts a per-item key function to an index-based lookup over items.
 */
package app.report

/** 用户列表：按下标取出条目并计算 key */
class UserItemKeyMapper(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
