package analytics.intercept

import analytics.AppLogEventBuilder
import analytics.AppLogHelper
import app.account.AccountHelper
import app.config.ConfigManager
import app.result.ResultCallback
import com.callelor.moment.common.bean.login.LoginData
import com.callelor.moment.common.bean.login.LoginUserInfo
import com.callelor.moment.common.utils.helper.ConfigHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import testing.awaitUntil

@RunWith(RobolectricTestRunner::class)
class TraverseClickInterceptorTest {

    private val brackets = listOf("first_traverse_click", "first_traverse_click_10s", "first_traverse_click_20s", "first_traverse_click_30s")

    /** Signing in sets off the app's follow-up requests; they go to this machine and are not served. */
    @Before
    fun serveNothing() = LocalServer.serve { _, _ -> null }

    /** The next test starts signed out, as a new install would. */
    @After
    fun signOut() {
        AccountHelper.signOut()
        settleConfigFetch()
    }

    /** Waits out the config fetch that signing in or out starts, so none runs on into the next test. */
    private fun settleConfigFetch() {
        ConfigManager.isRequestSuccess = false
        var done = false
        ConfigManager.fetchConfig(object : ResultCallback {
            override fun onSuccess(data: Any?) { done = true }
            override fun onFailed(error: String?) { done = true }
        })
        if (!done) awaitUntil(250, 20) { done }
        ConfigManager.isRequestSuccess = false
    }

    private fun signInCreatedAt(userId: String, createdAtSeconds: Long) =
        AccountHelper.signIn(LoginData(userId = userId, userInfo = LoginUserInfo(createdAt = createdAtSeconds)))

    private fun clickAfterPlaying(ms: Long) =
        AppLogEventBuilder.create("traverse_entry_click").putNumber("play_duration_ms", ms).report()

    private fun setFor(userId: String) = brackets.map { InterceptStateStore.isStateSet(it, userId) }

    /** A user on their first day clicking traverse after 25 s of play gets the click and the 10 s and 20 s brackets, once. */
    @Test
    fun firstDayClickReportsReachedBracketsOnce() {
        ConfigHelper.hasRiskForAppLogCache.setValue(false)
        signInCreatedAt("new1", System.currentTimeMillis() / 1000)

        clickAfterPlaying(25_000)
        assertEquals(listOf(true, true, true, false), setFor("new1"))
        assertEquals(false, InterceptStateStore.trySetState("first_traverse_click_20s", "new1"))
    }

    /** Risky devices and users past their first day are not counted. */
    @Test
    fun riskyOrOlderUsersAreNotCounted() {
        ConfigHelper.hasRiskForAppLogCache.setValue(true)
        signInCreatedAt("risky1", System.currentTimeMillis() / 1000)
        AppLogHelper.onRiskChanged()
        clickAfterPlaying(35_000)
        assertEquals(listOf(false, false, false, false), setFor("risky1"))

        ConfigHelper.hasRiskForAppLogCache.setValue(false)
        signInCreatedAt("old1", System.currentTimeMillis() / 1000 - 3 * 24 * 3600)
        clickAfterPlaying(35_000)
        assertEquals(listOf(false, false, false, false), setFor("old1"))
    }
}
