/*
 * Identity stamped on diagnostics records: a required content id, plus optional page, play,
 * WebView and recovery ids.
 */
package app.tracking

internal data class FenbeLixDiagnosticIdentityContext(
    val contentId: String,
    val pageId: String?,
    val playId: String?,
    val webViewId: String?,
    val recoveryId: String? = null,
)
