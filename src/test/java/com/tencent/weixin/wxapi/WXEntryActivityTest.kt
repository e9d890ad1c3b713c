package com.tencent.weixin.wxapi

import app.account.AccountHelper
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.page.login.LoginViewModel
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import testing.LocalServer
import testing.awaitOrFail
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * WeChat login: the login page asked WeChat to authorise (request id "s1"); WeChat reports back
 * through WXEntryActivity, and only an authorised report posts its code to the server to sign in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.mm.opensdk"])
class WXEntryActivityTest {

    // The app's own guest login also posts to "login"; only WeChat logins (type 2) are kept and answered.
    private val wechatLogins = CopyOnWriteArrayList<JSONObject>()

    private fun loginPageAwaitingWechat(): LoginViewModel {
        LocalServer.serve { path, body ->
            val wechatLogin = path == "login" && JSONObject(body).getInt("login_type") == 2
            if (wechatLogin) wechatLogins += JSONObject(body)
            when {
                wechatLogin -> """{"code":0,"data":{"user_id":"u7","phone_number":"13800000000","token":{"access_token":"wxtok"}}}"""
                path == "onboard/status" -> """{"code":0,"data":{"has_pending":false}}"""
                else -> null
            }
        }
        ConfigHelper.setPrivacyAgree()
        // WeChat is not installed here, so the page's own tap sends no request; its id is set as the tap sets it.
        return LoginViewModel().apply { loginRequestId = "s1" }
    }

    private fun wechatReports(errCode: Int, code: String?): WXEntryActivity {
        val activity = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        activity.onResp(SendAuth.Resp().apply { this.errCode = errCode; state = "s1"; this.code = code })
        return activity
    }

    @Test
    fun authorisedWechatCodeSignsIn() {
        val viewModel = loginPageAwaitingWechat()

        val activity = wechatReports(0, "wxcode")

        awaitOrFail { viewModel.uiState.value.loginSuccess }
        assertEquals(listOf("wxcode"), wechatLogins.map { it.getString("wechat_code") })
        assertEquals("wxtok", AccountHelper.currentAccessToken())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun refusedWechatAuthorisationSendsNothing() {
        val viewModel = loginPageAwaitingWechat()

        wechatReports(-4, null)
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)

        // The page drops its request, so nothing later can sign in with it.
        assertNull(viewModel.loginRequestId)
        assertTrue(wechatLogins.isEmpty())
        assertFalse(viewModel.uiState.value.loginSuccess)
    }
}
