/*
 * Robolectric tests for the push intent service. Payloads are fed in as GTTransmitMessage bytes
 * through onReceiveMessageData, and the tests check what PushDispatcher hands to a listener
 * registered for that test. Each test starts with a server that answers nothing. The listener is
 * removed after each test, because PushDispatcher is reached statically and would otherwise keep
 * it. The last test replaces the server handler to capture the client id registration.
 */
package com.callelor.moment.thirdparty.push.service

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.push.PushDispatcher
import app.push.PushMessageListener
import com.callelor.moment.common.bean.push.PushMessage
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.igexin.sdk.message.GTTransmitMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import testing.LocalServer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import testing.awaitUntil

@RunWith(RobolectricTestRunner::class)
class CustomIntentServiceTest {

    /**
     * A thread-safe list, because deliveries can land while the test thread is polling it.
     */
    private val delivered = CopyOnWriteArrayList<PushMessage>()
    /**
     * Received and clicked messages are collected alike, so the tests count any hand-off.
     */
    private val listener = object : PushMessageListener {
        override fun onMessageReceived(message: PushMessage) { delivered += message }
        override fun onMessageClicked(message: PushMessage) { delivered += message }
    }
    /**
     * The service is built and created once per test instance.
     */
    private val service = Robolectric.buildService(CustomIntentService::class.java).create().get()
    private val context = ApplicationProvider.getApplicationContext<Application>()

    /** Whatever the handling asks of the server goes to this machine. */
    @Before
    fun serveNothing() = LocalServer.serve { _, _ -> null }

    @After
    fun removeListener() = PushDispatcher.removeListener(listener)

    /**
     * Wraps the payload as bytes under the fixed task id, with the given message id and offline
     * flag.
     */
    private fun receive(id: String, payload: String, offline: Boolean) =
        service.onReceiveMessageData(context, GTTransmitMessage("task", id, payload.toByteArray(), offline))

    /** A pass-through push reaches the app's push listeners, its route tagged as an in-app push. */
    @Test
    fun receivedPayloadIsHandedToListenersWithSourceTaggedRoute() {
        PushDispatcher.addListener(listener)
        receive("m1", """{"label":"asset_change","route":"app://story/detail?id=5"}""", offline = false)
        // Polls until the first delivery arrives.
        awaitUntil(250, 20) { delivered.isNotEmpty() }

        val message = delivered.single()
        assertEquals("m1", message.messageId)
        assertEquals("asset_change", message.pushMessageData?.label)
        // The route already has a query, so the source tag is appended with & rather than ?.
        assertEquals("app://story/detail?id=5&source=in_app_push", message.pushMessageData?.route)
    }

    /** Offline deliveries past (or without) their expiry are dropped; a route that names its source keeps it. */
    @Test
    fun offlinePushesPastExpiryAreDropped() {
        PushDispatcher.addListener(listener)
        // The expiry is the current time in seconds plus 3600, one hour ahead. The "old" message's
        // expire_time of 1 is long past on the same scale.
        val future = System.currentTimeMillis() / 1000 + 3600
        // Already expired, so it should be dropped.
        receive("old", """{"expire_time":1}""", offline = true)
        // An offline message with no expiry at all, which should also be dropped.
        receive("none", """{"label":"x"}""", offline = true)
        receive("fresh", """{"expire_time":$future,"route":"app://a?source=banner"}""", offline = true)
        // Waiting for the first delivery alone is not enough. The sleep and looper idle that
        // follow give any wrongly kept "old" or "none" message time to arrive before the list is
        // checked.
        awaitUntil(250, 20) { delivered.isNotEmpty() }
        Thread.sleep(100)
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)

        assertEquals(listOf("fresh"), delivered.map { it.messageId })
        // The route already names its source, so it is kept as it is.
        assertEquals("app://a?source=banner", delivered.single().pushMessageData?.route)
    }

    /** The push client id the SDK hands over is registered with the server. */
    @Test
    fun clientIdIsRegisteredWithServer() {
        var body = ""
        // Replaces the empty server so the client id request body can be captured.
        LocalServer.serve { path, b -> if (path == "push/client_id") { body = b; """{"code":0}""" } else null }
        ConfigHelper.setPrivacyAgree()
        service.onReceiveClientId(context, "cid-42")
        // Both the recorded request and the captured body are awaited, so the body is set before
        // it is checked.
        awaitUntil(250, 20) { LocalServer.requests.contains("push/client_id") && body.isNotEmpty() }
        // On failure, the message shows every path requested and the body that was received.
        assertTrue(LocalServer.requests.toString() + body, body.contains("cid-42"))
    }
}
