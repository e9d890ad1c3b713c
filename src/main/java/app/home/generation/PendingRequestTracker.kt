package app.home.generation

/**
 * Request ids whose once-listeners are still registered. Removing an id drops its listener
 * through [removeListener].
 */
internal class PendingRequestTracker(
    private val removeListener: (String) -> Unit,
) {
    val pendingRequestIds = LinkedHashSet<String>()

    fun removeRequest(requestId: String) {
        if (pendingRequestIds.remove(requestId)) removeListener(requestId)
    }

    /** Drops every listener still registered. */
    fun clear() {
        pendingRequestIds.toList().forEach(::removeRequest)
    }
}
