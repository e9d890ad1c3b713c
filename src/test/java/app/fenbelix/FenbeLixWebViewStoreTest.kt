/*
 * Opens a FenbeLix page on about:blank through FenbeLixWebViewStore and calls reviewtext through
 * its bridge. When the request's pageId matches the page key, the text goes to users/risks with
 * the context's ids, and the server's data returns through handleNativeCallback. When the pageId
 * differs, the answer reports stale_page and no request is made. waitForAnswer polls the WebView
 * shadow's last evaluated script.
 */
package app.fenbelix

import androidx.test.core.app.ApplicationProvider
import com.callelor.moment.common.utils.helper.ConfigHelper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.LocalServer
import testing.awaitUntil

/** The interactive story page of a FenbeLix card asks the app to review a text it wants to show. */
@RunWith(RobolectricTestRunner::class)
class FenbeLixWebViewStoreTest {

    @Before
    fun agreeToPrivacy() {
        ConfigHelper.setPrivacyAgree()
    }

    @Test
    fun pageTextIsReviewedByTheServerAndAnswered() {
        val bodies = mutableListOf<String>()
        LocalServer.serve { path, body ->
            if (path == "users/risks") {
                bodies += body
                """{"code":0,"data":{"pass":true}}"""
            } else null
        }
        // The page key equals the pageId in the request, so the request belongs to this page.
        val entry = cardPage("story-1", FenbeLixBridgeContext(contentId = "story-1", projectId = "project-1"))

        entry.jsBridge.call("reviewtext", """{"pageId":"story-1","text":"hello"}""", 7)
        val answer = waitForAnswer(entry)

        // The answer is an exact match: callback id 7, success true, the server's data passed
        // through, and a trailing true.
        assertEquals("""window.handleNativeCallback(7, {"success":true,"data":{"pass":true}}, true)""", answer)
        val sent = JSONObject(bodies.single())
        assertEquals("hello", sent.getString("text"))
        assertEquals("project-1", sent.getString("project_id"))
        assertEquals("story-1", sent.getString("content_id"))
    }

    @Test
    fun requestOfAPageTheCardLeftIsRefusedWithoutAsking() {
        // The stub answers nothing, so any request it received would fail.
        LocalServer.serve { _, _ -> null }
        // The page key is story-2 while the request names story-1, and the context is empty.
        val entry = cardPage("story-2", FenbeLixBridgeContext.EMPTY)

        entry.jsBridge.call("reviewtext", """{"pageId":"story-1","text":"hello"}""", 3)
        val answer = waitForAnswer(entry)

        assertTrue(answer, answer.startsWith("window.handleNativeCallback(3, "))
        assertTrue(answer, answer.contains("stale_page"))
        assertTrue(LocalServer.requests.none { it == "users/risks" })
    }

    private fun cardPage(pageKey: String, context: FenbeLixBridgeContext): FenbeLixWebViewStore =
        fenbelix.FenbeLixWebViewStore(ApplicationProvider.getApplicationContext())
            .acquireIfNeeded(pageKey, "about:blank", bridgeContext = context)!!

    private fun waitForAnswer(entry: FenbeLixWebViewStore): String {
        // Only the latest evaluated script counts. If that script lacks handleNativeCallback, the
        // lambda yields null and the wait continues.
        val answer = { shadowOf(entry.webView).lastEvaluatedJavascript?.takeIf { it.contains("handleNativeCallback") } }
        awaitUntil { answer() != null }
        // Strips javascript: so the assertions match either form of the answer.
        return answer()?.removePrefix("javascript:") ?: ""
    }
}
