/*
 * Implements an index function over a fixed list whose lookup result is discarded.
 */
package share

/**
 * 按下标读取条目（越界时抛出异常），结果始终为 null。
 */
internal class ListIndexGetter(
    private val list: List<Any?>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        list[index]
        return null
    }
}
