package app.context.actions

import animation.IntroMode
import api.bridge.JsBridge
import app.compose.stability.NavigationStackTracker
import app.content.type.FenbeLixIntroInitParam
import app.navigation2.NavigationEvent
import app.webview.H5UrlBuilder
import testing.click
import testing.navigate
import testing.openApp
import testing.texts
import testing.webView
import com.callelor.moment.home.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.awaitOrFail
import testing.awaitUntil
import testing.stackAfter

/**
 * A creator applies for interactive stories: the intro's apply action replaces the intro with the
 * application page, whose web page asks the app (over the JS bridge) to choose images, which opens
 * the album picker (a request without a scene is refused). The page itself is not fetched.
 */
@RunWith(RobolectricTestRunner::class)
class FenbeLixApplicationScreenTest {

    @Test
    fun applyingOpensTheApplicationPageWhoseImageRequestOpensTheAlbum() {
        val activity = openApp()
        navigate(NavigationEvent.NavigateToFenbeLixIntro(FenbeLixIntroInitParam("test", IntroMode.CREATOR_APPLY)))
        val apply = activity.getString(R.string.home_interactive_story_intro_apply_action)
        awaitOrFail { apply in texts(activity) }
        val intro = stackAfter { it.size > 1 }

        click(activity, apply)
        awaitOrFail { webView(activity) != null }
        val webView = webView(activity)!!
        assertEquals(H5UrlBuilder.build("share/interactive-apply"), shadowOf(webView).lastLoadedUrl)
        // The application page took the intro's place.
        val application = stackAfter { it.size == intro.size && it.last() != intro.last() }
        assertEquals(intro.dropLast(1), application.dropLast(1))

        val bridge = shadowOf(webView).getJavascriptInterface("AndroidBridge") as JsBridge
        // A request without a scene is refused to the page, and no album opens.
        bridge.call("chooseImages", """{"max_count":3}""", 1)
        awaitOrFail { shadowOf(webView).lastEvaluatedJavascript.orEmpty().contains("invalid_params") }
        assertTrue(shadowOf(webView).lastEvaluatedJavascript, shadowOf(webView).lastEvaluatedJavascript.startsWith("javascript:window.handleNativeCallback(1,"))
        awaitUntil(tries = 10) { false }
        NavigationStackTracker.syncStack()
        assertEquals(application, NavigationStackTracker.currentStack())

        bridge.call("chooseImages", """{"max_count":3,"show_camera":false,"scene":1}""", 2)
        val after = stackAfter { it.size > application.size }
        assertEquals(application.size + 1, after.size)
        assertTrue(after.toString(), after.last().contains("album"))
    }
}
