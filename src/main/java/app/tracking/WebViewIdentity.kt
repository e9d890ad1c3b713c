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
}
