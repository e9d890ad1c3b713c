package app.guest

import app.account.AccountHelper
import com.callelor.moment.common.utils.helper.ConfigHelper
import kotlinx.coroutines.runBlocking
import ndur.GetOnboardStatusUseCase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer

/** A first request without any account signs the app in as a guest before it is sent. */
@RunWith(RobolectricTestRunner::class)
class GuestInterceptorTest {

    @Test
    fun requestWithoutAccountRegistersAGuestFirst() {
        val result = requestWithGuestLogin("""{"code":0,"data":{"user_id":"g1","guest_mode":true,"token":{"access_token":"gt"}}}""")

        assertEquals(GetOnboardStatusUseCase.GetOnboardStatusResult.Success::class, result::class)
        assertEquals(listOf("login", "onboard/status"), askedPaths())
        assertEquals("g1", AccountHelper.currentUserId())
        assertEquals("gt", AccountHelper.currentAccessToken())
        // A guest has an id but does not count as logged in.
        assertFalse(AccountHelper.isLoggedIn())
    }

    @Test
    fun failedGuestRegistrationIsNotRetriedDuringTheCooldown() {
        requestWithGuestLogin("""{"code":500,"msg":"busy"}""")
        runBlocking { GetOnboardStatusUseCase().execute() }

        assertEquals(listOf("login", "onboard/status", "onboard/status"), askedPaths())
        assertEquals("", AccountHelper.currentUserId())
    }

    private fun askedPaths() = LocalServer.requests.filter { it == "login" || it == "onboard/status" }

    private fun requestWithGuestLogin(loginAnswer: String): GetOnboardStatusUseCase.GetOnboardStatusResult {
        LocalServer.serve { path, _ ->
            when (path) {
                "login" -> loginAnswer
                "onboard/status" -> """{"code":0,"data":{"has_pending":false}}"""
                else -> null
            }
        }
        ConfigHelper.setPrivacyAgree()
        // No account is stored, and signing out also ends any failure cooldown.
        AccountHelper.signOut()
        return runBlocking { GetOnboardStatusUseCase().execute() }
    }
}
