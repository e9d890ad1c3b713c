/*
 * Turns a block that takes an index and a key into a lambda that takes only the index.
 */
package brarotia.stage

class IndexedItemInvoker(private val block: (Int, Any?) -> Any?, private val keys: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val key = keys[index]
        return this.block(index, key)
    }
}
