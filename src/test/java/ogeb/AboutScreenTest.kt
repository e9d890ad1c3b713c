/*
 * Opens the app, navigates to the about page and taps each entry in turn. For each entry it checks
 * that the web view loads the expected address and that back returns to the list. Two addresses
 * come from WebUrlUtils getters, while the other three are built here from the server host.
 */
package ogeb

import app.navigation2.NavigationEvent
import app.webview.WebUrlUtils
import testing.click
import testing.navigate
import testing.openApp
import testing.texts
import testing.webView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.awaitOrFail

/** The about page, opened from settings through the navigation dispatcher; its entries open in the in-app web page. */
@RunWith(RobolectricTestRunner::class)
class AboutScreenTest {

    @Test
    fun eachEntryOpensItsAddressInTheWebPage() {
        val activity = openApp()
        navigate(NavigationEvent.NavigateToAbout("settings"))
        awaitOrFail { WebUrlUtils.USER_AGREEMENT_NAME in texts(activity) }
        // The host is read once and shared by the three addresses built by hand below.
        val host = WebUrlUtils.getServerHost()
        val entries = listOf(
            WebUrlUtils.USER_AGREEMENT_NAME to WebUrlUtils.getUserAgreementUrl(),
            WebUrlUtils.PRIVACY_POLICY_NAME to WebUrlUtils.getPrivacyPolicyUrl(),
            WebUrlUtils.USAGE_NOTICE_NAME to "https://$host/terms-of-use.html",
            WebUrlUtils.APP_PERMISSIONS_NAME to "https://$host/app-permissions.html",
            WebUrlUtils.COMMUNITY_CONVENTION_NAME to "https://$host/community-guidelines.html",
        )

        for ((title, url) in entries) {
            click(activity, title)
            // The web view may not exist yet, so a null one just keeps the wait going.
            awaitOrFail { webView(activity)?.let { shadowOf(it).lastLoadedUrl } == url }
            // Back from the web page returns to the list.
            activity.onBackPressedDispatcher.onBackPressed()
            // Waits both for the web view to go and for the title to show again, so the next click
            // finds the list.
            awaitOrFail { webView(activity) == null && title in texts(activity) }
        }
    }
}
