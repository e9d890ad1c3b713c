/*
 * Holds one WebView status, with optional scene id, message and URL.
 */
package app.fenbelix

data class FenbeLixWebViewEvent(
    val type: WebViewStatus,
    val sceneId: String? = null,
    val message: String? = null,
    val url: String? = null
)
