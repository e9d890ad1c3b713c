/*
 * Key provider that returns null for every index; an index outside keys still throws.
 */
package brarotia.stage

class ItemNullKeyProvider(private val keys: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        keys[index]
        return null
    }
}
