/*
 * Opens a web page over the feed, hands the home view model a draft-completion pop-up, and checks
 * that the pop-up stays hidden until back navigation returns to the feed. The web view is awaited
 * first so the pop-up arrives while that page is on top.
 */
package app.draft

import app.draft2.MainViewModelProvider
import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.user.DraftCompletionPopUp
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.awaitOrFail
import testing.awaitUntil
import testing.navigate
import testing.openApp
import testing.texts
import testing.webView

/** A finished draft's dialog waits while a page that takes none is open and shows once the feed is back. */
@RunWith(RobolectricTestRunner::class)
class DraftCompletionRouteTest {

    @Test
    fun draftDialogWaitsForAnAllowedPage() {
        val activity = openApp()
        navigate(NavigationEvent.NavigateToWebView(source = "test", url = "about:blank", title = "Help"))
        awaitOrFail { webView(activity) != null }

        MainViewModelProvider.getHomeMainViewModel().handleDraftCompletionPopUps(listOf(DraftCompletionPopUp(projectId = "p1", title = "Moon story")))
        // The condition never holds, so this only lets 20 polling rounds pass. That gives the
        // dialog time to appear if it would show over the web page.
        awaitUntil(tries = 20) { false }
        assertFalse(texts(activity).toString(), "Moon story" in texts(activity))

        // Back pops the web page. The pop-up is not sent again, so if it shows now it was held
        // rather than dropped.
        activity.onBackPressedDispatcher.onBackPressed()
        awaitUntil { "Moon story" in texts(activity) }
        assertTrue(texts(activity).toString(), "Moon story" in texts(activity))
    }
}
