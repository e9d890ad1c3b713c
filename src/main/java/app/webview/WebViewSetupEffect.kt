/*
 * Sets up a WebViewHost for a page. It builds lambdas that write the given Compose states or call
 * the activity and login launcher, registers sixteen handlers with the host's JsBridge, then loads
 * the URL and marks the page ready. Handlers receive only these lambdas, so page requests reach
 * the UI through the states they write. Registration runs on every call, but the URL is loaded
 * only when it differs from the host's currentUrl.
 */
package app.webview

import androidx.compose.runtime.MutableState
import api.errors.AppInfoHandler
import api.errors.CloseHandler
import api.errors.DeviceInfoHandler
import api.errors.HideNavJsHandler
import api.errors.GetTokenJsHandler
import api.errors.GetUserProfileJsHandler
import api.errors.KvGetHandler
import api.errors.LoginJsHandler
import api.errors.NavHeightJsHandler
import api.errors.NavigateJsHandler
import api.errors.RechargeJsHandler
import api.errors.RefreshTokenJsHandler
import api.errors.SendEventLogJsHandler
import api.errors.SetTitleJsHandler
import api.errors.ShareJsHandler
import api.errors.ShowNavJsBridge
import androidx.activity.OnBackPressedDispatcherOwner
import app.share.ShareRequest
import app.state.model.LoginInitParam
import com.bytedance.applog.tracker.Tracker
import kotlinx.coroutines.delay

suspend fun WebViewSetupEffect(
    host: WebViewHost,
    titleBarHeightPx: Int,
    pageName: String,
    url: String,
    titleState: MutableState<String>,
    navVisibleState: MutableState<Boolean>,
    activity: OnBackPressedDispatcherOwner?,
    rechargeVisibleState: MutableState<Boolean>,
    onLaunchLogin: (LoginInitParam) -> Unit,
    shareCallbackState: MutableState<((Boolean) -> Unit)?>,
    shareRequestState: MutableState<ShareRequest?>,
    pageReadyState: MutableState<Boolean>,
) {
    val setTitle: (String) -> Unit = { titleState.value = it }
    val setNavVisible: (Boolean) -> Unit = { navVisibleState.value = it }
    // Does nothing when activity is null. Otherwise it closes the page by dispatching a back press
    // through the activity's back handling.
    val close: () -> Unit = { activity?.onBackPressedDispatcher?.onBackPressed() }
    val showRecharge: () -> Unit = { rechargeVisibleState.value = true }
    // Passes pageName as both source and entrance. Only the success flag is handed back, and the
    // second login result is ignored.
    val launchLogin: ((Boolean) -> Unit) -> Unit = { onResult ->
        onLaunchLogin(
            LoginInitParam(
                source = pageName,
                loginEntrance = pageName,
                onLoginComplete = { success, _ -> onResult(success) },
            )
        )
    }
    // Only stores the request and its callback in state, request first; nothing is shown here.
    val showShare: (ShareRequest, (Boolean) -> Unit) -> Unit = { request, callback ->
        shareRequestState.value = request
        shareCallbackState.value = callback
    }
    // Reads titleState on every call, so navigation sees the latest title, including one set
    // through setTitle.
    val getH5Title: () -> String = { titleState.value }

    // JsBridge finds handlers by method name and runs them only for about:blank or allow-listed
    // URLs.
    run {
        val jsBridge = host.jsBridge
        jsBridge.registerHandler(NavigateJsHandler(pageName, getH5Title))
        jsBridge.registerHandler(SetTitleJsHandler(setTitle))
        jsBridge.registerHandler(HideNavJsHandler(setNavVisible))
        jsBridge.registerHandler(ShowNavJsBridge(setNavVisible))
        jsBridge.registerHandler(NavHeightJsHandler(titleBarHeightPx))
        jsBridge.registerHandler(CloseHandler(close))
        jsBridge.registerHandler(DeviceInfoHandler())
        jsBridge.registerHandler(AppInfoHandler())
        jsBridge.registerHandler(KvGetHandler())
        jsBridge.registerHandler(GetTokenJsHandler())
        jsBridge.registerHandler(RefreshTokenJsHandler())
        jsBridge.registerHandler(LoginJsHandler(launchLogin))
        jsBridge.registerHandler(GetUserProfileJsHandler())
        jsBridge.registerHandler(RechargeJsHandler(showRecharge))
        jsBridge.registerHandler(SendEventLogJsHandler())
        jsBridge.registerHandler(ShareJsHandler(showShare))
    }

    // The first run always loads, because currentUrl starts null. A repeated run with the same URL
    // keeps the current page.
    if (host.currentUrl != url) {
        host.currentUrl = url
        Tracker.loadUrl(host.webView, url)
    }

    // Readiness is set only after this pause. If the coroutine is cancelled during the delay,
    // pageReadyState stays unchanged.
    delay(100)
    pageReadyState.value = true
}
