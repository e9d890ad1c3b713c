package zendario.uplift

internal class IndexedItemInvoker(
    private val function: (Int, Any?) -> Any? ,
    private val items: List<Any?> ,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // p1 must be a Number within items' range, or the cast or index throws.
        val index = (p1 as Number).toInt()
        return function(index, items[index])
    }
}
