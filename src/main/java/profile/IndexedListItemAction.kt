/*
 * Looks up the element at a non-null index and returns the action's result for that element alone.
 */
package profile

class IndexedListItemAction(
    private val action: (Any?) -> Any?,
    private val list: List<Any?>
) : (Int?) -> Any? {
    override fun invoke(value: Int?): Any? {
        val index = value!!
        val message = list[index]
        return action(message)
    }
}
