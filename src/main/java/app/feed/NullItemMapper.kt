package app.feed

object NullItemMapper : (Any?) -> Void? {
    /**
     * Ignores its argument and always returns null.
     */
    override fun invoke(p0: Any?): Void? {
        return null
    }
}
