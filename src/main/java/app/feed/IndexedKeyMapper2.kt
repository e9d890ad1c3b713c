/*
 * Gives mapper(items[index]) per index; indexes beyond items throw.
 */
package app.feed

class IndexedKeyMapper2<T,R>(
    private val mapper: (T) -> R,
    private val items: List<T>
) : (Int) -> R {
    override fun invoke(index: Int): R {
        return mapper(items[index])
    }
}
