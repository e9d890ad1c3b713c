/*
 * Returns null after reading items[index], which throws when the index is out of range.
 */
package zendario.input

class IndexedProbeTwo(
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return null
    }
}
