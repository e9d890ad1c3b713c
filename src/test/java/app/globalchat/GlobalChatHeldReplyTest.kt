/*
 * Drives the chat against a scripted socket server to check that a text typed while a reply is
 * pending goes out once as action 114 and never as a second 113. The server's handler answers the
 * start at once but blocks its first 114 answer on a latch. The test releases that latch only
 * after the third text is typed, so that text waits behind an unfinished round. The test then
 * counts the frames the server received.
 */
package app.globalchat

import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.WsServer
import testing.awaitOrFail
import testing.awaitUntil
import testing.navigate
import testing.openApp
import testing.sendInput
import testing.texts

/**
 * A text sent while the agent's reply is still pending is held: once the reply has ended its round,
 * it goes out once, as the session's reply (action 114), and not again as a new start (action 113).
 */
@RunWith(RobolectricTestRunner::class)
class GlobalChatHeldReplyTest {

    @Test
    fun aTextSentWhileTheReplyIsPendingGoesOutOnceAsTheNextReply() {
        // Released after the third text is typed; until then the first 114 answer stays blocked
        // inside the server's handler.
        val replyHeld = CountDownLatch(1)
        val action = { frame: String -> JSONObject(frame).optInt("action") }
        fun answer(id: Int, text: String) = listOf(
            """{"action":205,"msg_id":"m$id","project_id":"p9","data":{"content":"$text"}}""",
            """{"action":302,"msg_id":"e$id","project_id":"p9","data":{}}""",
        )
        // lateinit because the handler reads server.received, so the handler must refer to the
        // server it belongs to.
        lateinit var server: WsServer
        server = WsServer { frame ->
            when (action(frame)) {
                113 -> answer(1, "A garden map")
                // The first reply's answer waits until the next text has been typed and sent.
                114 -> if (server.received.count { action(it) == 114 } == 1) {
                    // The wait is capped at 20 seconds, and the answer still goes out after a
                    // timeout, so a latch that is never released cannot hang the test.
                    replyHeld.await(20, TimeUnit.SECONDS)
                    answer(2, "Now with a pond")
                } else answer(3, "Now with a bench")
                else -> emptyList()
            }
        }
        server.pointAppHere()
        val activity = openApp(user = UserInfo(userId = "u1", accessToken = "t1")) { path, _ ->
            if (path == "project/id/generate") """{"code":0,"data":{"project_id":"p9"}}""" else null
        }
        navigate(NavigationEvent.NavigateToGlobalZenroBex(GlobalZenroBexInitParam()))
        sendInput(activity, "Draw a garden map")
        awaitOrFail { "A garden map" in texts(activity) }
        sendInput(activity, "Add a small pond")
        awaitOrFail { server.received.any { action(it) == 114 } }

        sendInput(activity, "Add a bench")
        replyHeld.countDown()
        awaitOrFail { "Now with a pond" in texts(activity) && "Now with a bench" in texts(activity) }
        // Gives a stray second 113 up to 40 tries to arrive, so the count below catches a late
        // start instead of passing too early.
        awaitUntil(tries = 40) { server.received.count { action(it) == 113 } > 1 }
        assertEquals(1, server.received.count { action(it) == 113 })
        val replies = server.received.filter { action(it) == 114 }
        assertEquals(2, replies.size)
        // The second reply must carry the held text; the frame itself is the failure message.
        assertTrue(replies[1], "Add a bench" in replies[1])
    }
}
