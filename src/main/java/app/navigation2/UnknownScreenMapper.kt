package app.navigation2

/**
 * Fallback mapper: throws on unknown keys.
 */
object UnknownScreenMapper : (Any) -> Any {
    /**
     * error() always throws IllegalStateException, so this never returns a value.
     */
    override fun invoke(key: Any): Any {
        error("Unknown screen $key")
    }
}
