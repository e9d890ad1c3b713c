/*
 * Forwards WebView navigation callbacks to a FenbeLixWebViewStore, which holds the shared load
 * state. Each page callback first asks the store whether it belongs to the current load and drops
 * it otherwise. A page start resets the page identity and notifies the JS bridge and the
 * interaction regions. A page finish injects the bridge script and reports success. Main-frame
 * errors, SSL errors and renderer loss report failure through finishNavigation and onStateEvent.
 */
package app.fenbelix

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.tracking.ResultStatus
import app.tracking.WebErrorReason
import laro.BuildInfo
import lacp.AppLogger

internal class FenbeLixWebViewClient(
    private val store: FenbeLixWebViewStore
) : WebViewClient() {
    /**
     * Success is reported as soon as the page is first drawn, ahead of onPageFinished, which also
     * calls finishNavigation with SUCCESS.
     */
    override fun onPageCommitVisible(view: WebView?, url: String?) {
        super.onPageCommitVisible(view, url)
        // Callbacks the store does not match to its current view and URL are ignored, so a
        // superseded load cannot finish the current one.
        if (!store.isCurrentLoadCallback(view, url)) {
            return
        }
        store.finishNavigation(ResultStatus.SUCCESS)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        if (!store.isCurrentLoadCallback(view, url)) {
            return
        }
        // The identity is reset first, before the bridge and the interaction region controller are
        // told that a new page started.
        store.resetWebViewIdentity()
        store.jsBridge.onPageStarted()
        store.interactionRegionController.onPageStarted()
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (!store.isCurrentLoadCallback(view, url)) {
            return
        }
        store.jsBridge.onPageFinished()
        // The region flush is only scheduled here. The bridge script is injected on every finish,
        // and its typeof guard keeps a second injection from replacing window.Bridge and its
        // pending callbacks.
        store.interactionRegionController.scheduleFlush()
        // The injected callNative sets params.pageId from __DN_H5_GAME_PAGE_ID__ when it is absent
        // and gives callback-less calls the id -1. handleNativeCallback JSON-parses string results
        // and deletes a callback only when isFinished (default true) is set and the callback is
        // not keepalive.
        store.webView.evaluateJavascript(WEB_BRIDGE_JS, null)
        AppLogger.logD("JSBridge injected", TAG_JS_BRIDGE)
        // A null or blank URL stops here after injection, which skips pendingUrl, the success
        // report and onPageEvent.
        val loadedUrl = url?.takeIf { it.isNotBlank() } ?: return
        store.pendingUrl = loadedUrl
        store.finishNavigation(ResultStatus.SUCCESS)
        store.onPageEvent?.invoke(loadedUrl)
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
        val requestUrl = request?.url?.toString()
        // A missing request counts as main frame: null != false is true, so only an explicit false
        // marks a subresource.
        val isMainFrame = request?.isForMainFrame != false
        val isCurrent = store.isCurrentLoadCallback(view, requestUrl)
        // Both logs are written for every error, including subresource and stale ones, before any
        // filtering.
        AppLogger.logD(
            "WV_FAIL_DIAG webViewError: event=received_error, webView=${debugId(store.webView)}, " +
                "pageKey=${store.fallbackPageId}, requested=${store.currentUrl}, loaded=${store.pendingUrl}, " +
                "requestUrl=$requestUrl, viewUrl=${view?.url}, originalUrl=${view?.originalUrl}, " +
                "isForMainFrame=$isMainFrame, isCurrent=$isCurrent, destroyed=${store.destroyed}, " +
                "message=${error?.description}",
            TAG_WEB_VIEW_STORE
        )
        AppLogger.logE(
            "Interactive story WebView load error: ${error?.description}, url=${request?.url}",
            TAG_WEB_VIEW_STORE
        )
        // Subresource failures and errors from a load that is not current stop here and leave the
        // navigation state untouched.
        if (!isMainFrame || !isCurrent) {
            return
        }
        // The platform error code is sent as an attribute, and it is null when the error is null.
        store.finishNavigation(
            result = ResultStatus.FAILED,
            reason = WebErrorReason.WEBVIEW_ERROR,
            attributes = mapOf("platform_error_code" to error?.errorCode)
        )
        store.onStateEvent?.invoke(
            FenbeLixWebViewEvent(
                WebViewStatus.LOAD_FAILED,
                message = error?.description?.toString(),
                url = request?.url?.toString()
            )
        )
    }

    override fun onReceivedSslError(
        view: WebView?,
        handler: SslErrorHandler?,
        error: SslError?
    ) {
        // SslError carries no frame flag, so the log records isForMainFrame=true and only the
        // isCurrent check decides whether failure is reported.
        val errorUrl = error?.url
        val isCurrent = store.isCurrentLoadCallback(view, errorUrl)
        AppLogger.logD(
            "WV_FAIL_DIAG webViewError: event=ssl_error, webView=${debugId(store.webView)}, " +
                "pageKey=${store.fallbackPageId}, requested=${store.currentUrl}, loaded=${store.pendingUrl}, " +
                "errorUrl=$errorUrl, viewUrl=${view?.url}, originalUrl=${view?.originalUrl}, " +
                "isForMainFrame=true, isCurrent=$isCurrent, destroyed=${store.destroyed}, " +
                "message=${error?.primaryError}",
            TAG_WEB_VIEW_STORE
        )
        // Debug builds continue past certificate errors.
        if (BuildInfo.isDebug()) {
            AppLogger.logE(
                "Interactive story WebView SSL error ignored in debug: ${error?.primaryError}, url=${error?.url}",
                TAG_WEB_VIEW_STORE
            )
            handler?.proceed()
            return
        }
        // Failure is reported only for the current load. A stale SSL error still reaches super
        // below.
        if (isCurrent) {
            store.finishNavigation(
                result = ResultStatus.FAILED,
                reason = WebErrorReason.SSL_ERROR,
                attributes = mapOf("platform_error_code" to error?.primaryError)
            )
            store.onStateEvent?.invoke(
                FenbeLixWebViewEvent(
                    WebViewStatus.LOAD_FAILED,
                    message = "ssl_error:${error?.primaryError}",
                    url = error?.url
                )
            )
        }
        // The default WebViewClient handling cancels the request, so outside debug builds the load
        // does not continue past the certificate error.
        super.onReceivedSslError(view, handler, error)
    }

    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        // A null detail counts as not crashed, so the reason becomes RENDER_PROCESS_GONE.
        val crashed = detail?.didCrash() == true
        // The event URL falls back from the view's URL to the store's requested URL, then to its
        // loaded URL.
        val url = view?.url ?: store.currentUrl ?: store.pendingUrl
        // Returning false leaves the renderer loss unhandled, which lets the platform terminate
        // the app process. None of the store callbacks below run in that case.
        if (FenbeLixFlags.isCrashFixBypassed()) {
            AppLogger.logE(
                "Interactive story WebView render process gone: crash fix BYPASSED, return false " +
                    "to reproduce app crash, webView=${debugId(store.webView)}",
                TAG_WEB_VIEW_STORE
            )
            return false
        }
        // The state event goes out first. Navigation then finishes as failed, and the store's own
        // handler runs last with the crash flag.
        store.onStateEvent?.invoke(
            FenbeLixWebViewEvent(
                WebViewStatus.RUNTIME_ERROR,
                message = if (crashed) "render_process_crash" else "render_process_gone",
                url = url
            )
        )
        store.finishNavigation(
            result = ResultStatus.FAILED,
            reason = if (crashed) {
                WebErrorReason.RENDER_PROCESS_CRASH
            } else {
                WebErrorReason.RENDER_PROCESS_GONE
            }
        )
        store.onRenderProcessGone(store, crashed)
        // True tells the platform the app handled the loss, so the app keeps running. The WebView
        // whose renderer died cannot be used again.
        return true
    }
}

private const val TAG_JS_BRIDGE = "WebViewJsBridge"
private const val TAG_WEB_VIEW_STORE = "FenbeLixWebViewStore"

// Installs window.Bridge and window.handleNativeCallback once per page.
private const val WEB_BRIDGE_JS = "if (typeof window.Bridge === 'undefined') {\n    window.Bridge = {\n        // \u56de\u8c03\u5b58\u50a8\n        _callbacks: {},\n        _callbackIdCounter: 0,\n\n        /**\n         * \u8c03\u7528\u539f\u751f\u65b9\u6cd5\n         * @param methodName \u65b9\u6cd5\u540d\n         * @param params \u53c2\u6570\u5bf9\u8c61\n         * @param callback \u56de\u8c03\u51fd\u6570\n         * @param keepalive \u662f\u5426\u4fdd\u6301\u56de\u8c03\uff08\u7528\u4e8e\u591a\u6b21\u56de\u8c03\u573a\u666f\uff0c\u5982\u4e0a\u4f20\u8fdb\u5ea6\uff09\n         */\n        callNative: function(methodName, params, callback, keepalive) {\n            params = params || {};\n            var pageId = String(window.__DN_H5_GAME_PAGE_ID__ || \"\");\n            if (pageId && typeof params.pageId === 'undefined') {\n                params.pageId = pageId;\n            }\n            var callbackId = callback\n                ? this._callbackIdCounter++\n                : -1;\n            if (callback) {\n                this._callbacks[callbackId] = {\n                    fn: callback,\n                    keepalive: !!keepalive\n                };\n            }\n            if (window.AndroidBridge && window.AndroidBridge.call) {\n                window.AndroidBridge.call(methodName, JSON.stringify(params), callbackId);\n            } else {\n                console.error('AndroidBridge not available');\n            }\n        },\n\n        /**\n         * \u5904\u7406\u539f\u751f\u56de\u8c03\n         * @param callbackId \u56de\u8c03 ID\n         * @param result \u56de\u8c03\u6570\u636e\n         * @param isFinished \u662f\u5426\u662f\u6700\u540e\u4e00\u6b21\u56de\u8c03\n         */\n        handleNativeCallback: function(callbackId, result, isFinished) {\n            isFinished = (isFinished === undefined) ? true : isFinished;\n            var callbackObj = this._callbacks[callbackId];\n            if (callbackObj) {\n                var parsedResult = result;\n                if (typeof result === 'string') {\n                    try {\n                        parsedResult = JSON.parse(result);\n                    } catch (e) {}\n                }\n                callbackObj.fn(parsedResult);\n                // \u53ea\u6709 isFinished=true \u4e14\u975e keepalive \u65f6\u624d\u5220\u9664\u56de\u8c03\n                if (isFinished && !callbackObj.keepalive) {\n                    delete this._callbacks[callbackId];\n                }\n            }\n        }\n    };\n\n    // \u5168\u5c40\u56de\u8c03\u51fd\u6570\uff08\u4f9b\u539f\u751f\u8c03\u7528\uff09\n    window.handleNativeCallback = function(callbackId, result, isFinished) {\n        window.Bridge.handleNativeCallback(callbackId, result, isFinished);\n    };\n\n    console.log('JSBridge injected successfully');\n}"
