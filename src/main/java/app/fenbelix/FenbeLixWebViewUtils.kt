/*
 * Helpers that turn websocket responses into JSON, give each message a dedupe key, and build
 * JavaScript that raises those messages and keyboard changes as DOM CustomEvents inside a WebView.
 * A response can be converted with toFenbeLixWsMessageJson, keyed with fenbeLixWsMessageKey, and
 * delivered by running the script from buildFenbeLixWsMessageScript. Smaller helpers give a
 * WebView debug id, read diagnostic query flags and normalize URLs.
 */
package app.fenbelix

import android.net.Uri
import android.webkit.WebView
import com.callelor.moment.common.bean.wss.base.WSResponse
import json.JsonUtils
import reporting.ErrorReporting
import org.json.JSONObject

private const val TAG = "FenbeLixWebViewStore"
const val INTERACTIVE_STORY_EMPTY_WEBVIEW_URL = "about:blank"
private const val INTERACTIVE_STORY_IDLE_WEBVIEW_POOL_SIZE = 2
private const val INTERACTIVE_STORY_WS_MESSAGE_EVENT = "native:interactive_story_ws_message"
private const val INTERACTIVE_STORY_KEYBOARD_CHANGE_EVENT = "nativeh5storykeyboardchange"
private const val INTERACTIVE_STORY_WS_DISPATCH_DEDUPE_LIMIT = 64
private const val REVIEW_TEXT_OPERATION = "reviewtext"
private const val REVIEW_IMAGE_OPERATION = "reviewimage"
private const val REVIEW_TEXT_ENDPOINT_KEY = "users_risks"

internal val INTERACTIVE_STORY_WS_MESSAGE_ACTIONS: Set<Int> = setOf(236)

internal fun toFenbeLixWsMessageJson(response: WSResponse<*>): JSONObject? {
    // The raw server text is tried first, and the non-local return hands back its parsed object. A
    // parse failure is logged as a warning and falls through to re-serializing the response.
    response.rawMessageJson?.takeIf { it.isNotBlank() }?.let { rawJson ->
        runCatching { JSONObject(rawJson) }
            .onFailure { ErrorReporting.logWarning("parse interactive story raw ws message failed: ", it.message, TAG) }
            .getOrNull()
            ?.let { return it }
    }
    // The fallback re-serializes the response object. A null or blank result, or JSON that fails
    // to parse, yields null rather than throwing.
    val payloadJson = JsonUtils.toJson(response)
        ?.takeIf { it.isNotBlank() }
        ?: return null
    return runCatching { JSONObject(payloadJson) }
        .onFailure { ErrorReporting.logWarning("parse interactive story ws response failed: ", it.message, TAG) }
        .getOrNull()
}

/**
 * The key prefers response id, then message id, and only then a composite of action, request id,
 * timestamp and a hash of the full JSON text. Each id is looked up by both its snake_case and
 * camelCase name. Example: {"action":5,"ts":10} with no ids gives "5::10:" followed by the hash. A
 * missing ts counts as 0.
 */
internal fun fenbeLixWsMessageKey(message: JSONObject): String {
    val responseId = message.optStringCompat("response_id", "responseId")
    if (responseId != null) {
        return "response:$responseId"
    }
    val msgId = message.optStringCompat("msg_id", "msgId")
    if (msgId != null) {
        return "msg:$msgId"
    }
    val action = message.optInt("action", 0)
    val requestId = message.optStringCompat("request_id", "requestId").orEmpty()
    val ts = if (message.has("ts")) message.optLong("ts") else 0L
    return "$action:$requestId:$ts:${message.toString().hashCode()}"
}

/**
 * The JSONObject text is inlined as a JS object literal, so detail is the message itself. Where
 * CustomEvent is not a constructor, the createEvent/initCustomEvent path builds a non-bubbling,
 * non-cancelable event. The IIFE keeps its variables out of the page's global scope.
 */
internal fun buildFenbeLixWsMessageScript(message: JSONObject): String {
    return """
        (function() {
            var detail = $message;
            var event = typeof CustomEvent === "function"
                ? new CustomEvent("$INTERACTIVE_STORY_WS_MESSAGE_EVENT", { detail: detail })
                : (function() {
                    var fallbackEvent = document.createEvent("CustomEvent");
                    fallbackEvent.initCustomEvent("$INTERACTIVE_STORY_WS_MESSAGE_EVENT", false, false, detail);
                    return fallbackEvent;
                })();
            window.dispatchEvent(event);
        })();
    """.trimIndent()
}

/**
 * Same dispatch shape as the ws script, but under the keyboard-change event name.
 */
internal fun buildFenbeLixKeyboardChangeScript(message: JSONObject): String {
    return """
        (function() {
            var detail = $message;
            var event = typeof CustomEvent === "function"
                ? new CustomEvent("$INTERACTIVE_STORY_KEYBOARD_CHANGE_EVENT", { detail: detail })
                : (function() {
                    var fallbackEvent = document.createEvent("CustomEvent");
                    fallbackEvent.initCustomEvent("$INTERACTIVE_STORY_KEYBOARD_CHANGE_EVENT", false, false, detail);
                    return fallbackEvent;
                })();
            window.dispatchEvent(event);
        })();
    """.trimIndent()
}

/**
 * Hex identity hash, used to tell WebView instances apart in logs; distinct objects are not
 * guaranteed distinct values.
 */
internal fun debugId(view: WebView): String {
    return System.identityHashCode(view).toString(16)
}

/**
 * Each flag is true only when its query parameter is exactly "1". A missing parameter, an
 * unparsable URL or an opaque URI, where getQueryParameter throws, all give false.
 */
internal fun navigationDiagnosticAttributes(url: String): Map<String, Any> {
    val uri = runCatching { Uri.parse(url) }.getOrNull()
    return mapOf(
        "auto_start_enabled" to (runCatching { uri?.getQueryParameter("fwAutoStart") }.getOrNull() == "1"),
        "host_clear_screen_enabled" to (runCatching { uri?.getQueryParameter("fwHostClearScreen") }.getOrNull() == "1")
    )
}

/**
 * Strips every trailing slash, so "x/y//" becomes "x/y".
 */
fun normalizeWebViewUrl(url: String): String =
    url.trimEnd('/')
