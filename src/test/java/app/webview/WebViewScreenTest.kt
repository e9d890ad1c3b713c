package app.webview

import api.bridge.JsBridge
import app.config3.AppFlavorConfig
import app.navigation2.NavigationEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.awaitOrFail
import testing.navigate
import testing.openApp
import testing.stackAfter
import testing.texts
import testing.webView

/**
 * The in-app web page, opened through the navigation dispatcher from MainActivity. Its page talks to
 * the app through the JS bridge (window.AndroidBridge.call), played here by calling the bridge the
 * WebView was given; no remote page is loaded.
 */
@RunWith(RobolectricTestRunner::class)
class WebViewScreenTest {

    @Test
    fun thePageRetitlesTheScreenAndAsksTheAppToLogIn() {
        val activity = openApp()
        navigate(NavigationEvent.NavigateToWebView(source = "test", url = "about:blank", title = "Help"))
        val stack = stackAfter { it.size > 1 }
        awaitOrFail { webView(activity) != null }
        val webView = webView(activity)!!
        assertEquals("about:blank", shadowOf(webView).lastLoadedUrl)
        val bridge = shadowOf(webView).getJavascriptInterface("AndroidBridge") as JsBridge

        bridge.call("setTitle", """{"title":"Rules"}""", 4)
        awaitOrFail { "Rules" in texts(activity) }
        // The page's callback 4 gets the handler's answer.
        awaitOrFail { shadowOf(webView).lastEvaluatedJavascript.orEmpty().contains("handleNativeCallback(4,") }

        bridge.call("login", "{}", 5)
        val after = stackAfter { it.size > stack.size }
        assertEquals(stack.size + 1, after.size)
        assertTrue(after.toString(), after.last().contains("login"))

        // A page whose title holds a percent sign still opens an in-app route (the title goes in
        // the route's extras).
        bridge.call("setTitle", """{"title":"Save 50% today"}""", 6)
        val route = AppFlavorConfig.getFlavorData().scheme + "://meme"
        bridge.call("navigate", """{"jump_type":1,"jump_param":{"route":"$route"}}""", 7)
        val meme = stackAfter { it.size > after.size }
        assertTrue(meme.toString(), meme.last().contains("meme"))
    }
}
