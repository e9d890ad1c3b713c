/*
 * Two tests drive LoginViewModel directly against LocalServer, with frames paused before each. In
 * the first, requestVerifyCode sends check_phone and then send_sms and moves loginStep to
 * CODE_INPUT. Setting the code and submitting it then signs the user in, stores the account, and
 * picks an onboarding decision from the onboard/status answer. In the second, check_phone answers
 * with code 2104, which is expected to set the already-registered dialog type and stop before any
 * code is sent.
 */
package com.callelor.moment.home.page.login

import app.account.AccountHelper
import app.config3.GlobalKeys
import app.login.LoginStep
import com.callelor.moment.common.utils.helper.ConfigHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import testing.LocalServer
import testing.awaitOrFail

/** Phone-code login: the number is checked, a code is sent, the code signs the user in. */
@RunWith(RobolectricTestRunner::class)
class LoginViewModelTest {

    // Frames advance only with the test's clock, so endless animations of a screen end.
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    @Test
    fun phoneCodeSignsInAndLeadsToInterestSelection() {
        LocalServer.serve { path, body ->
            when (path) {
                "check_phone" -> """{"code":0,"data":{}}"""
                "send_sms" -> """{"code":0,"data":{"success":true,"message":"sent"}}"""
                "login" -> if (body.contains("123456")) {
                    """{"code":0,"data":{"user_id":"u42","phone_number":"","token":{"access_token":"tok"}}}"""
                } else null
                "onboard/status" -> """{"code":0,"data":{"has_pending":true,"has_selected_ip_tags":false}}"""
                else -> null
            }
        }
        ConfigHelper.setPrivacyAgree()
        val viewModel = LoginViewModel()
        // Toggled once on a fresh view model before any request, as the user ticking the agreement
        // box would do.
        viewModel.togglePrivacyAgree()

        viewModel.requestVerifyCode("13800000000", null, null)
        awaitOrFail { viewModel.loginStep.value == LoginStep.CODE_INPUT }
        // Requests other than login must be exactly these two, in this order, so the number is
        // checked before any code is sent.
        assertEquals(listOf("check_phone", "send_sms"), LocalServer.requests.filter { it != "login" })

        // Writes the backing state directly, in place of typing into the field.
        viewModel._smsCode.value = "123456"
        viewModel.submitSmsCode()
        awaitOrFail { viewModel.uiState.value.loginSuccess }

        assertTrue(AccountHelper.isLoggedIn())
        assertEquals("u42", AccountHelper.currentUserId())
        assertEquals("tok", AccountHelper.currentAccessToken())
        // A blank number from the server falls back to the typed one.
        assertEquals("13800000000", GlobalKeys.getUserPhoneNum().getValue())
        // With has_pending true and has_selected_ip_tags false, the expected decision is
        // EnterInterestSelection(true).
        assertEquals(EnterInterestSelection(true), viewModel.uiState.value.postLoginOnboardingDecision)
    }

    @Test
    fun alreadyRegisteredPhoneOpensBindingDialogAndSendsNoCode() {
        // Code 2104 comes back on the very first call, and every other path returns null.
        LocalServer.serve { path, _ ->
            if (path == "check_phone") """{"code":2104,"msg":"bound"}""" else null
        }
        ConfigHelper.setPrivacyAgree()
        val viewModel = LoginViewModel()
        viewModel.togglePrivacyAgree()

        viewModel.requestVerifyCode("13800000000", null, null)
        // No step change follows this error, so the wait is for loading to clear.
        awaitOrFail { !viewModel.uiState.value.loading }

        assertEquals(AccountBindingType.TYPE_ALREADY_REGISTERED, viewModel.phoneInputUiState.value.checkPhoneErrorDialogType)
        // The number check fails first, so no code request may follow it.
        assertFalse(LocalServer.requests.contains("send_sms"))
    }
}
