/*
 * Ignores the key it is given and always returns null.
 */
package app.feed

object NullKeyMapper : (Any?) -> Void? {
    override fun invoke(key: Any?): Void? {
        return null
    }
}
