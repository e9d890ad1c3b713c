package app.tracking

import util.IdGenerator

internal class WebViewIdentity(
    val webViewId: String = IdGenerator.newId("toString(...)"),
) {
    /**
     * Volatile so a value written on one thread is visible to readers on others.
     */
    @Volatile
    var lastPlayId: String? = null

    @Volatile
    var lastPageId: String? = null
}
