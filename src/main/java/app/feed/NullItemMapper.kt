/*
 * A function that ignores its argument and always returns null.
 */
package app.feed

object NullItemMapper : (Any?) -> Void? {
    override fun invoke(item: Any?): Void? {
        return null
    }
}
