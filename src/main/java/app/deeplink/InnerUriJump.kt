package app.deeplink

import android.net.Uri
import app.deeplink3.DeepLinkData
import lacp.AppLogger

/**
 * 站内路由跳转
 *
 * Hands an in-app route (the app's own deep-link form) to the process-wide handler that
 * [ToastHandlerHolder] holds, so it is queued and delivered like any incoming deep link. When the
 * route carries no "source", [enterFrom] is appended as its source. A blank route, or one given
 * before a handler is registered, is only logged.
 */
fun jumpInnerUri(uri: String?, enterFrom: String) {
    if (uri.isNullOrBlank()) {
        AppLogger.logI("jumpInnerUri: empty uri, enterFrom=$enterFrom", "InnerUriJump")
        return
    }
    val parsed = Uri.parse(uri)
    val routed = if (parsed.getQueryParameter("source").isNullOrBlank() && enterFrom.isNotBlank()) {
        parsed.buildUpon().appendQueryParameter("source", enterFrom).build()
    } else {
        parsed
    }
    val handler = ToastHandlerHolder.getHandler()
    if (handler == null) {
        AppLogger.logI("jumpInnerUri: no deep link handler for $routed", "InnerUriJump")
        return
    }
    handler(DeepLinkData(routed))
}

/**
 * Opens the route an in-app push carries, tagged as coming from an in-app push unless the route
 * names its own source.
 */
fun inAppPushJump(route: String?) = jumpInnerUri(route, "in_app_push")
