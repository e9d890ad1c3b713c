/*
 * Signs a user in, opens settings, taps log out and then its confirmation, and checks that the
 * account is signed out and the back stack holds only the feed.
 */
package ogeb

import app.account.AccountHelper
import app.navigation2.NavigationEvent
import testing.click
import testing.navigate
import testing.openApp
import testing.texts
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.home.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.awaitOrFail
import testing.stackAfter

/** The settings screen, opened from "mine" through the navigation dispatcher. */
@RunWith(RobolectricTestRunner::class)
class SettingScreenTest {

    @Test
    fun signingOutAfterConfirmingLeavesTheAccountAndReturnsToTheFeed() {
        AccountHelper.saveUserInfo(UserInfo(userId = "me", accessToken = "tok"))
        val activity = openApp()
        navigate(NavigationEvent.NavigateToSettings("mine"))
        // Labels come from string resources, so the test follows the app's own wording.
        val logout = activity.getString(R.string.home_settings_logout)
        awaitOrFail { logout in texts(activity) }

        click(activity, logout)
        val confirm = activity.getString(R.string.home_settings_logout_action)
        awaitOrFail { confirm in texts(activity) }
        // The user is still signed in while the confirmation shows, so the first tap alone does
        // not sign out.
        assertTrue(AccountHelper.isLoggedIn())
        click(activity, confirm)

        // stackAfter's result is compared with the same list it waited for.
        assertEquals(listOf("feed"), stackAfter { it == listOf("feed") })
        assertFalse(AccountHelper.isLoggedIn())
    }
}
