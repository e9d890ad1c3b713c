/*
 * Looks up the item at the index, so an out-of-range index throws, and then returns null.
 */
package app.globalchat.ui

private class ListIndexAccessor(
    private val items: List<Any?>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
