package api.bridge

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.webkit.ScriptHandler
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import app.webview.WebUrlUtils
import lacp.AppLogger
import org.json.JSONObject

/**
 * JavaScript 与原生交互桥接类
 *
 * 这是 JSBridge 的核心类，通过 Android 的 JavascriptInterface 机制实现 WebView 与原生代码的双向通信。
 *
 * 工作原理：
 * 1. 原生代码通过 attachTo 方法将自己注入到 WebView 中
 * 2. JS 通过 window.AndroidBridge 对象调用原生方法
 * 3. 原生通过 evaluateJavascript 回调 JS
 *
 * 使用示例：
 * ```
 * val webView = findViewById<WebView>(R.id.webView)
 * val jsBridge = JsBridge()
 * jsBridge.attachTo(webView)
 * ```
 */
class JsBridge(
    private val host: ApiListener? = null
) {
    // region 常量
    companion object {
        private const val TAG = "WebViewJsBridge"

        private const val ANDROID_BRIDGE = "AndroidBridge"
        private const val BRIDGE_NAME = "Bridge"
        private const val DOCUMENT_START_ORIGIN_RULE = "*"

        /** JS Bridge 实现脚本 */
        private val BRIDGE_JS_IMPL = """
            if (typeof window.$BRIDGE_NAME === 'undefined') {
                window.$BRIDGE_NAME = {
                    // 回调存储
                    _callbacks: {},
                    _callbackIdCounter: 0,

                    /**
                     * 调用原生方法
                     * @param methodName 方法名
                     * @param params 参数对象
                     * @param callback 回调函数
                     * @param keepalive 是否保持回调（用于多次回调场景，如上传进度）
                     */
                    callNative: function(methodName, params, callback, keepalive) {
                        params = params || {};
                        var pageId = String(window.__DN_H5_GAME_PAGE_ID__ || "");
                        if (pageId && typeof params.pageId === 'undefined') {
                            params.pageId = pageId;
                        }
                        var callbackId = callback
                            ? this._callbackIdCounter++
                            : -1;
                        if (callback) {
                            this._callbacks[callbackId] = {
                                fn: callback,
                                keepalive: !!keepalive
                            };
                        }
                        if (window.$ANDROID_BRIDGE && window.$ANDROID_BRIDGE.call) {
                            window.$ANDROID_BRIDGE.call(methodName, JSON.stringify(params), callbackId);
                        } else {
                            console.error('$ANDROID_BRIDGE not available');
                        }
                    },

                    /**
                     * 处理原生回调
                     * @param callbackId 回调 ID
                     * @param result 回调数据
                     * @param isFinished 是否是最后一次回调
                     */
                    handleNativeCallback: function(callbackId, result, isFinished) {
                        isFinished = (isFinished === undefined) ? true : isFinished;
                        var callbackObj = this._callbacks[callbackId];
                        if (callbackObj) {
                            var parsedResult = result;
                            if (typeof result === 'string') {
                                try {
                                    parsedResult = JSON.parse(result);
                                } catch (e) {}
                            }
                            callbackObj.fn(parsedResult);
                            // 只有 isFinished=true 且非 keepalive 时才删除回调
                            if (isFinished && !callbackObj.keepalive) {
                                delete this._callbacks[callbackId];
                            }
                        }
                    }
                };

                // 全局回调函数（供原生调用）
                window.handleNativeCallback = function(callbackId, result, isFinished) {
                    window.$BRIDGE_NAME.handleNativeCallback(callbackId, result, isFinished);
                };

                console.log('JSBridge injected successfully');
            }
        """.trimIndent()
    }
    // endregion

    // region 内部属性
    internal val handlers = HandlerRegistry()
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    @JvmField
    internal var webView: WebView? = null
    private var documentStartScript: ScriptHandler? = null
    // endregion

    // region 核心方法

    /**
     * 将 JSBridge 连接到 WebView
     *
     * 这个方法会：
     * 1. 移除之前安装的 document-start script
     * 2. 添加 JavaScript 接口
     * 3. 在支持时通过 WebView document-start script 注入 Bridge 脚本
     *
     * @param webView 要连接的 WebView 对象
     */
    fun attachTo(webView: WebView) {
        detachScript()
        this.webView = webView
        webView.addJavascriptInterface(this, ANDROID_BRIDGE)

        // 仅在 WebView 支持 DOCUMENT_START_SCRIPT 时通过 document-start script 注入 Bridge 脚本。
        val documentStartSupported = try {
            WebViewFeature.isFeatureSupported(WebViewFeature.DOCUMENT_START_SCRIPT)
        } catch (error: Exception) {
            AppLogger.logE("Check JSBridge document-start support failed: ${error.message}", TAG)
            false
        }
        if (documentStartSupported) {
            documentStartScript = try {
                WebViewCompat.addDocumentStartJavaScript(webView, BRIDGE_JS_IMPL, setOf(DOCUMENT_START_ORIGIN_RULE))
            } catch (error: Exception) {
                AppLogger.logE("Install JSBridge document-start script failed: ${error.message}", TAG)
                null
            }
        }
    }

    /**
     * 注册一个 JS 处理器，按处理器名称覆盖已注册的同名处理器
     *
     * @param handler 处理器实例，必须实现 ApiHandler 接口
     */
    fun registerHandler(handler: ApiHandler) {
        handlers.params.put(handler.name, handler)
    }

    /**
     * Disconnects from the WebView given to [attachTo]: removes the script and the JavaScript
     * interface and drops the callback deliveries still queued.
     */
    fun release() {
        cancelPending()
        detachScript()
        webView?.removeJavascriptInterface(ANDROID_BRIDGE)
        webView = null
    }

    /**
     * Drops the callback deliveries still queued for the page, so none reaches a page that has
     * gone.
     */
    fun cancelPending() {
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * A new document started loading: results queued for the previous document are dropped.
     */
    fun onPageStarted() {
        cancelPending()
    }

    /**
     * The document finished loading. Where the WebView cannot run document-start scripts, the
     * Bridge script is injected now; it keeps an existing window.Bridge.
     */
    fun onPageFinished() {
        if (documentStartScript == null) {
            webView?.evaluateJavascript(BRIDGE_JS_IMPL, null)
        }
    }
    // endregion

    // region 内部方法

    private fun detachScript() {
        try {
            documentStartScript?.remove()
        } catch (error: Exception) {
            AppLogger.logE("Remove JSBridge document-start script failed: ${error.message}", TAG)
        }
        documentStartScript = null
    }

    /**
     * 在主线程通过 evaluateJavascript 回调 JS
     *
     * @param resultJson 回调结果的 JSON 字符串
     * @param callbackId 回调 ID
     * @param isFinished 是否是最后一次回调
     */
    private fun onCallback(resultJson: String, callbackId: Int, isFinished: Boolean) {
        mainHandler.post {
            webView?.evaluateJavascript(
                "javascript:window.handleNativeCallback($callbackId, $resultJson, $isFinished)",
                null
            )
        }
    }
    // endregion

    // region JavaScript 接口

    @JavascriptInterface
    fun call(methodName: String, params: String, callbackId: Int) {
        if (host == null) AppLogger.logD("call: methodName=$methodName, params=$params, callbackId=$callbackId", TAG)

        val message = JsMessage(
            callbackId = callbackId,
            methodName = methodName,
            params = JSONObject(params)
        )
        host?.onJsCall(message, handlers.params.containsKey(methodName))
        val callback = ApiCallback { result: String, isFinished: Boolean ->
            onCallback(result, message.callbackId, isFinished)
        }
        val handler = handlers.params[message.methodName]

        if (handler != null) {
            // The WebView's URL is read on the main thread; only a page the app trusts (its own
            // blank page or a page of the WebView allow-list) reaches the handlers.
            mainHandler.post {
                val url = webView?.url
                if (url == "about:blank" || (url != null && WebUrlUtils.isWhitelistedUrl(url))) {
                    handler.dispatch(message, callback)
                }
            }
        }
    }
    // endregion
}
