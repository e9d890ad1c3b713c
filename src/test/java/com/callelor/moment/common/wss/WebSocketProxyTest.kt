package com.callelor.moment.common.wss

import app.account.AccountHelper
import app.config.ConfigManager
import app.result.ResultCallback
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.common.wss.inner.WebSocketListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList
import testing.WsServer
import testing.awaitUntil

@RunWith(RobolectricTestRunner::class)
class WebSocketProxyTest {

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

    /** The socket opens at the server setting's address and hands a project's messages to its listeners. */
    @Test
    fun connectsToServerSettingAndDeliversProjectMessages() {
        val server = WsServer(listOf("""{"action":999,"project_id":"p1","request_id":"r1"}"""))
        ConfigHelper.setPrivacyAgree()
        AccountHelper.saveUserInfo(UserInfo(userId = "u1", accessToken = "t1"))
        server.pointAppHere()

        val received = CopyOnWriteArrayList<WSResponse<*>>()
        WebSocketProxy.registerListener("p1", object : WebSocketListener {
            override fun onMessage(response: WSResponse<*>): Boolean = received.add(response)
        })
        server.connectApp("u1")
        awaitUntil(250, 20) { received.isNotEmpty() }

        assertTrue(server.requestLine, server.requestLine.startsWith("GET /api/v1/star-ws/websocket"))
        assertTrue(WebSocketProxy.isConnected())
        assertEquals("r1", received.single().requestId)
    }
}
