package app.token

import api.OkHttpClients
import app.account.AccountHelper
import app.config.ConfigManager
import app.result.ResultCallback
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.sun.net.httpserver.HttpServer
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import testing.awaitUntil

@RunWith(RobolectricTestRunner::class)
class TokenRefreshInterceptorTest {

    /** A resource that answers 401 to requests signed with the expired token "old". */
    private val calls = CopyOnWriteArrayList<String>()
    private val resource = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/res") { exchange ->
            val auth = exchange.requestHeaders.getFirst("Authorization").orEmpty()
            calls += "${exchange.requestMethod} $auth"
            val body = "done".toByteArray()
            exchange.sendResponseHeaders(if (auth.endsWith("old")) 401 else 200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }
    private val url = "http://127.0.0.1:${resource.address.port}/res"

    @Before
    fun signIn() {
        ConfigHelper.setPrivacyAgree()
        AccountHelper.saveUserInfo(UserInfo(userId = "u1", accessToken = "old", refreshToken = "r1"))
    }

    /** The next test starts signed out, as a new install would. */
    @After
    fun stop() {
        resource.stop(0)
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

    private fun call(request: Request) = OkHttpClients.instance.okHttpClient.newCall(request).execute().use { it.code }

    /** An expired token is refreshed with the stored refresh token and the request is resent with the new one. */
    @Test
    fun expiredTokenIsRefreshedAndRequestResent() {
        var refreshBody = ""
        LocalServer.serve { path, body ->
            if (path == "token_refresh") {
                refreshBody = body
                """{"code":0,"data":{"access_token":"new","refresh_token":"r2"}}"""
            } else null
        }

        assertEquals(200, call(Request.Builder().url(url).build()))

        assertTrue(refreshBody, refreshBody.contains("r1"))
        assertEquals("new", AccountHelper.currentAccessToken())
        assertEquals(2, calls.size)
        assertTrue(calls.toString(), calls[1].endsWith("new"))
    }

    /** When the refresh fails the user is signed out, and a PUT is not sent a second time. */
    @Test
    fun failedRefreshSignsOutAndDoesNotResendPut() {
        LocalServer.serve { path, _ -> if (path == "token_refresh") """{"code":401,"msg":"expired"}""" else null }

        assertEquals(401, call(Request.Builder().url(url).put("{}".toRequestBody()).build()))

        assertFalse(AccountHelper.isLoggedIn())
        assertEquals(1, calls.size)
    }
}
