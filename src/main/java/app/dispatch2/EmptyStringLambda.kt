package app.dispatch2

/* Suspending provider that always yields an empty string. */
internal class EmptyStringLambda(private val index: Int) : suspend () -> String {
    override suspend fun invoke(): String {
        // Every index, including 0, yields the same empty string.
        when (index) {
            0 -> return ""
            else -> return ""
        }
    }
}
