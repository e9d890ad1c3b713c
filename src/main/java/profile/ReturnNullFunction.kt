/*
 * Ignores its argument and always returns null.
 */
package profile

object ReturnNullFunction : (Any?) -> Any? {
    override fun invoke(segment: Any?): Any? {
        return null
    }
}
