/*
 * Combines an (index, item) transform and a list into a lookup by index; bad indexes throw.
 */
package zendario.input

internal class IndexedItemMapper(
    private val transform: (Int, Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = transform(index, items[index])
}
