/*
 * Opens the app, lets one second of main-thread work run, builds CustomIntentService and hands it
 * a transmitted message whose payload JSON has a title, a body and a route. It then waits for the
 * body text to appear on screen.
 */
package app.compose5

import com.callelor.moment.thirdparty.push.service.CustomIntentService
import com.igexin.sdk.message.GTTransmitMessage
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import testing.awaitUntil
import testing.openApp
import testing.texts

/** A push that arrives while the feed is up is shown as a top banner. */
@RunWith(RobolectricTestRunner::class)
class TopBannerPushTest {

    @Test
    fun pushReceivedWhileFeedIsUpShowsItsBanner() {
        val activity = openApp()
        // The main screen's start-up work has run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val service = Robolectric.buildService(CustomIntentService::class.java).create().get()
        val payload = """{"title":"Mia","body":"Your story is ready","route":"app://story/detail?id=5"}"""
        // The payload's bytes are the message's data, and the activity serves as the context.
        service.onReceiveMessageData(activity, GTTransmitMessage("task", "m1", payload.toByteArray(), false))

        // Polls up to 60 times, then asserts again with the on-screen texts as the failure
        // message.
        awaitUntil(tries = 60) { texts(activity).any { "Your story is ready" in it } }
        assertTrue(texts(activity).toString(), texts(activity).any { "Your story is ready" in it })
    }
}
