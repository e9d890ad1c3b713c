package zendario.uplift

internal class IndexedItemInvoker(
    private val function: (Int, Any?) -> Any? ,
    private val items: List<Any?> ,
) : (Any?) -> Any? {
    override fun invoke(boxedIndex: Any?): Any? {
        // boxedIndex must be a Number within items' range, or the cast or index throws.
        val index = (boxedIndex as Number).toInt()
        return function(index, items[index])
    }
}
