/*
 * Keeps at most one WebView, together with its JsBridge, in cachedEntry: the first
 * getOrCreateWebView call builds and configures the view, and later calls return that same host.
 * destroyWebViewCache tears down either the cached view or a view passed in from outside.
 * rebuildWebViewCache destroys the view, resets the loading flags and bumps reloadCounter, so
 * Compose observers know to ask for a fresh view. The object also holds the pending file chooser
 * callback, which must be answered before it is dropped.
 */
package app.webview

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import api.bridge.JsBridge
import app.fenbelix.WebChromeClientAdapter
import android.content.Intent
import jegn.CrashStackCapture
import lacp.AppLogger
import lacp.LogUtils

/**
 * ViewModel 用于缓存WebView实例
 */
class WebViewCacheViewModel : ViewModel() {

    // 缓存的WebView实例
    private var cachedEntry: WebViewHost? = null

    /**
     * Set from outside; the view model only clears it in onCleared.
     */
    var fileChooserLauncher: ((Intent) -> Unit)? = null
    var fileChooserCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Only rebuildWebViewCache increments this; the number means nothing in itself, so observers
     * should react to it changing.
     */
    val reloadCounter = mutableIntStateOf(0)
    /**
     * True while a page loads: page start and rebuild set it; page finish and a load error clear
     * it.
     */
    val isPageLoading = mutableStateOf(true)
    /**
     * Takes the value passed to updatePageStartedState and is reset to false on rebuild.
     */
    val isLoading = mutableStateOf(false)

    fun clearFileChooserCallback() {
        // Answering null reports the pick as cancelled before the reference is dropped.
        fileChooserCallback?.onReceiveValue(null)
        fileChooserCallback = null
    }

    fun destroyWebViewCache(
        reason: String,
        webView: WebView? = null
    ) {
        val entry = cachedEntry
        // Identity comparison: the cached entry is destroyed when no view is given or when the
        // given view is that exact instance; any other given view is treated as uncached.
        if (entry != null && (webView == null || entry.webView === webView)) {
            val cachedWebView = entry.webView
            AppLogger.logE("Destroy cached WebView, reason=$reason, url=${cachedWebView.url}", TAG)
            // The cache is cleared before teardown, so a later getOrCreateWebView builds a new
            // view instead of returning the destroyed one.
            cachedEntry = null
            entry.jsBridge.release()
            (cachedWebView.parent as? ViewGroup)?.removeView(cachedWebView)
            cachedWebView.stopLoading()
            cachedWebView.destroy()
        } else if (webView != null) {
            AppLogger.logE("Destroy uncached WebView, reason=$reason, url=${webView.url}", TAG)
            WebViewUtils.destroySafely(webView)
        }
        // Runs on every path, even when nothing was destroyed.
        clearFileChooserCallback()
    }

    fun rebuildWebViewCache(reason: String, webView: WebView? = null) {
        // Destroy runs first, so when observers react to the counter bump, cachedEntry is already
        // null and a new view gets built.
        destroyWebViewCache(reason, webView)
        isPageLoading.value = true
        isLoading.value = false
        reloadCounter.intValue++
    }

    fun updatePageLoadErrorState() {
        isPageLoading.value = false
    }

    fun updatePageStartedState(loading: Boolean) {
        isPageLoading.value = true
        isLoading.value = loading
    }

    /**
     * 获取或创建WebView实例
     * 首次调用时创建WebView并配置设置和JS桥接
     */
    fun getOrCreateWebView(context: Context, url: String): WebViewHost {
        // A cache hit ignores both context and url; url only reaches the client when the view is
        // first created.
        cachedEntry?.let { return it }

        val jsBridge = JsBridge()

        val webView = WebView(context).apply {
            CrashStackCapture.installCrashHandler()
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.WHITE)
            // A view that is not hardware accelerated is given a hardware layer instead.
            if (isHardwareAccelerated.not()) {
                LogUtils.warn(TAG, "WebView hardware acceleration is disabled, setting layer type to HARDWARE")
                setLayerType(View.LAYER_TYPE_HARDWARE, null)
            }

            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                setSupportZoom(true)
                builtInZoomControls = true
                displayZoomControls = false
                loadWithOverviewMode = true
                useWideViewPort = true
                setSupportMultipleWindows(false)
                javaScriptCanOpenWindowsAutomatically = true
                allowFileAccess = true
                allowContentAccess = true
                setGeolocationEnabled(true)
                defaultTextEncodingName = "UTF-8"
                cacheMode = WebSettings.LOAD_DEFAULT
                // HTTPS pages will not load HTTP subresources.
                mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                setRenderPriority(WebSettings.RenderPriority.HIGH)
                layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            }

            // The client receives this view model, the same bridge stored in the entry, and the
            // URL from the first call.
            webViewClient = WebViewBridgeClient(this@WebViewCacheViewModel, jsBridge, url)

            // Adapter id 1 hands file chooser callbacks to this view model.
            webChromeClient = WebChromeClientAdapter(this@WebViewCacheViewModel, 1)
        }

        val entry = WebViewHost(webView, jsBridge)
        cachedEntry = entry
        return entry
    }

    override fun onCleared() {
        // The callback is answered and the launcher dropped before the view is destroyed;
        // destroyWebViewCache clears the callback again, which does nothing once it is null.
        clearFileChooserCallback()
        fileChooserLauncher = null
        destroyWebViewCache(reason = "view_model_cleared")
    }

    companion object {
        private const val TAG = "WebViewCacheViewModel"
    }
}
