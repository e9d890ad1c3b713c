/*
 * Turns a transform of index and item into a function of the index alone by looking up the item in
 * items.
 */
package app.globalchat.ui

private class IndexedListMapper(
    private val transform: (Int, Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        val item = items[index]
        return transform(index, item)
    }
}
