/*
 * Reads the element at the index, discards it and always returns null.
 */
package profile

class IndexedItemNoOp(
    private val list: List<Any?>
) : (Int?) -> Any? {
    override fun invoke(value: Int?): Any? {
        val index = value!!
        list[index]
        return null
    }
}
