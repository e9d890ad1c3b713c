/*
 * Maps an index to the action's result for that item; bad indices throw.
 */
package app.globalchat.ui

private class ListItemInvoker(
    private val action: (Int, ImageState) -> Any,
    private val items: List<ImageState>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return action(index, items[index])
    }
}
