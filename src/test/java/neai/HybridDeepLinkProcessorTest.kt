package neai

import android.net.Uri
import app.deeplink.jumpInnerUri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.awaitOrFail
import testing.openApp
import testing.stackAfter
import testing.webView

/** A "hybrid" link opens the whitelisted page it carries in the in-app web view. */
@RunWith(RobolectricTestRunner::class)
class HybridDeepLinkProcessorTest {

    /** The page's own escapes (here a percent sign as %25) reach the web view as they were. */
    @Test
    fun linkOpensItsPageWithTheQueryAsSent() {
        val activity = openApp()
        val page = "https://m.mainapp.example/sale?title=50%25off"
        jumpInnerUri(Uri.parse("moment://hybrid").buildUpon().appendQueryParameter("url", page).toString(), "test")
        stackAfter { it.size > 1 }
        awaitOrFail { webView(activity) != null }
        assertEquals(page, shadowOf(webView(activity)).lastLoadedUrl)
    }
}
