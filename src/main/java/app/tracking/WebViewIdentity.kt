package app.tracking

import java.util.UUID

internal class WebViewIdentity(
    val webViewId: String = UUID.randomUUID().toString(),
) {
    /**
     * Volatile so a value written on one thread is visible to readers on others.
     */
    @Volatile
    var lastPlayId: String? = null

    @Volatile
    var lastPageId: String? = null

    /** Id of the page health attempt of the current load, null while none runs. */
    @Volatile
    var attemptId: String? = null
}
