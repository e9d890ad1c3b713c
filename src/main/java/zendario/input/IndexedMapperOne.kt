/*
 * Maps a list index to transform(index, items[index]). An index outside items throws before
 * transform runs.
 */
package zendario.input

class IndexedMapperOne(
    private val transform: (index: Int, item: Any?) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return transform(index, item)
    }
}
