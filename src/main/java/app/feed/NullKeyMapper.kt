package app.feed

object NullKeyMapper : (Any?) -> Void? {
    /**
     * Ignores its argument and always returns null, whatever it is given.
     */
    override fun invoke(p0: Any?): Void? {
        return null
    }
}
