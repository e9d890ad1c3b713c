/*
 * Turns an (index, element) callback into a function of a nullable index by fetching the element
 * from the list first.
 */
package profile

class IndexedItemFunction(
    private val action: (Int, Any?) -> Any?,
    private val list: List<Any?>
) : (Int?) -> Any? {
    override fun invoke(value: Int?): Any? {
        val index = value!!
        val message = list[index]
        return action(index, message)
    }
}
