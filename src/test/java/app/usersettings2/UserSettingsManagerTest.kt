/*
 * Checks how UserSettingsManager follows the account: signing in starts a users/settings request,
 * and its answer fills userSettingsDataFlow under the signed-in user's id. An answer that arrives
 * only after sign-out leaves the flow as it was. In the second test, two latches make the server
 * hold its answer until the test has signed out.
 */
package app.usersettings2

import app.account.AccountHelper
import com.callelor.moment.common.bean.login.LoginData
import com.callelor.moment.common.bean.login.TokenInfo
import com.callelor.moment.common.utils.helper.ConfigHelper
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import testing.LocalServer
import testing.awaitUntil

@RunWith(RobolectricTestRunner::class)
class UserSettingsManagerTest {

    private val settings = """{"code":0,"data":{"smart_recommend":false,"on_this_day_enabled":true}}"""

    private fun signIn(userId: String) {
        ConfigHelper.setPrivacyAgree()
        AccountHelper.signIn(LoginData(token = TokenInfo(accessToken = "token-$userId"), userId = userId))
    }

    @Test
    fun signingInLoadsTheUsersSettingsFromTheServer() {
        LocalServer.serve { path, _ -> if (path == "users/settings") settings else null }

        signIn("u7")
        // Only the served settings have onThisDayEnabled true (the kept state below has it false),
        // so its turning true marks the answer as applied.
        awaitUntil { UserSettingsManager.userSettingsDataFlow.value.onThisDayEnabled }

        val loaded = UserSettingsManager.userSettingsDataFlow.value
        assertFalse(loaded.smartRecommend)
        assertTrue(loaded.onThisDayEnabled)
        // The server sends no user id; the settings are kept for the signed-in account.
        assertEquals("u7", loaded.userId)
    }

    @Test
    fun answerArrivingAfterSignOutIsDropped() {
        // asked falls to zero when the request reaches the server. answer holds the handler, for
        // up to 10 seconds, until the test releases it.
        val asked = CountDownLatch(1)
        val answer = CountDownLatch(1)
        LocalServer.serve { path, _ ->
            if (path == "users/settings") {
                asked.countDown()
                answer.await(10, TimeUnit.SECONDS)
                settings
            } else null
        }
        signIn("u8")
        awaitUntil { asked.count == 0L }
        assertEquals(0L, asked.count)

        // Sign-out happens while the request is held, so its answer arrives after the account is
        // gone.
        AccountHelper.signOut()
        answer.countDown()
        // The sleep gives the released answer time to arrive. Idling the main looper for 50 ms
        // then runs anything it posted before the flow is read.
        Thread.sleep(500)
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)

        val kept = UserSettingsManager.userSettingsDataFlow.value
        // Both values are the opposite of what the server sent, so the late answer was not taken.
        assertTrue(kept.smartRecommend)
        assertFalse(kept.onThisDayEnabled)
    }
}
