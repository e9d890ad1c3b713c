package com.callelor.moment.common.wss

import android.app.Activity
import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import app.account.AccountHelper
import app.config.ConfigManager
import app.result.ResultCallback
import app.startup2.WebSocketInitTask
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.common.bean.wss.base.WSResponse
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.common.wss.inner.WebSocketListener
import com.callelor.moment.common.wss.inner.lifecycle.UserStateType
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import testing.LocalServer
import java.net.InetAddress
import java.net.ServerSocket
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class WebSocketProxyTest {

    /** Accepts one WebSocket connection on this machine and sends [frames] as text frames. */
    private class WsServer(frames: List<String>) {
        val socket = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        @Volatile var requestLine = ""

        init {
            thread(isDaemon = true) {
                while (true) socket.accept().use { s ->
                    val input = s.getInputStream()
                    val head = StringBuilder()
                    while (!head.endsWith("\r\n\r\n")) head.append(input.read().toChar())
                    val key = head.lineSequence().firstOrNull { it.startsWith("Sec-WebSocket-Key:", true) }
                        ?.substringAfter(':')?.trim()
                    if (key == null) {
                        // The app's HTTP calls share the address; they are not served here.
                        s.getOutputStream().write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray())
                        return@use
                    }
                    requestLine = head.lineSequence().first()
                    val accept = Base64.getEncoder().encodeToString(
                        MessageDigest.getInstance("SHA-1").digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray())
                    )
                    val out = s.getOutputStream()
                    out.write("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: $accept\r\n\r\n".toByteArray())
                    frames.forEach { frame ->
                        val bytes = frame.toByteArray()
                        out.write(0x81)
                        out.write(bytes.size) // text frames here stay under 126 bytes
                        out.write(bytes)
                    }
                    out.flush()
                    while (input.read() >= 0) Unit
                }
            }
        }
    }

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
        for (i in 0 until 250) {
            if (done) break
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        ConfigManager.isRequestSuccess = false
    }

    private fun waitFor(condition: () -> Boolean) {
        for (i in 0 until 250) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            if (condition()) return
            Thread.sleep(20)
        }
    }

    /** The socket opens at the server setting's address and hands a project's messages to its listeners. */
    @Test
    fun connectsToServerSettingAndDeliversProjectMessages() {
        val server = WsServer(listOf("""{"action":999,"project_id":"p1","request_id":"r1"}"""))
        ConfigHelper.setPrivacyAgree()
        AccountHelper.saveUserInfo(UserInfo(userId = "u1", accessToken = "t1"))
        // The device is online.
        val connectivity = ApplicationProvider.getApplicationContext<Application>().getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        // The HTTP calls stay on LocalServer; only the socket, whose address the manager takes when
        // it is made, is pointed at the WebSocket server.
        LocalServer.serve { _, _ -> null }
        MMKV.defaultMMKV().encode("MOCK_SERVER_ADDRESS", "127.0.0.1:${server.socket.localPort}")
        WebSocketInitTask.initialize()
        LocalServer.serve { _, _ -> null }

        val received = CopyOnWriteArrayList<WSResponse<*>>()
        WebSocketProxy.registerListener("p1", object : WebSocketListener {
            override fun onMessage(response: WSResponse<*>): Boolean = received.add(response)
        })
        Robolectric.buildActivity(Activity::class.java).setup()
        WebSocketProxy.updateUserState(UserStateType.TYPE_USER_ID, "u1")
        WebSocketProxy.updateUserState(UserStateType.TYPE_PRIVACY_AGREEMENT, true)
        WebSocketProxy.connect()
        waitFor { received.isNotEmpty() }

        assertTrue(server.requestLine, server.requestLine.startsWith("GET /api/v1/star-ws/websocket"))
        assertTrue(WebSocketProxy.isConnected())
        assertEquals("r1", received.single().requestId)
    }
}
