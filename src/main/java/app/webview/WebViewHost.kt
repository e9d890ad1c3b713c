/*
 * Pairs a WebView with its JsBridge, attaching the bridge at construction and keeping the last
 * requested URL.
 */
package app.webview

import android.webkit.WebView
import api.bridge.ApiHandler
import api.bridge.JsBridge

class WebViewHost(
    val webView: WebView,
    val jsBridge: JsBridge,
) {
    var currentUrl: String? = null

    init {
        jsBridge.attachTo(webView)
    }

    fun registerHandler(handler: ApiHandler) {
        jsBridge.registerHandler(handler)
    }
}
