/*
 * Exercises the chat session of GlobalZenroBexViewModel2 against the local HTTP server without a
 * screen. Each test builds a view model through openProject (project p1, history answered by a
 * lambda, optional creation config) or openNewChat (no project, a fixed answer for project id
 * generation). It then feeds socket messages through GlobalChatSocketListener or a text through
 * sendUserText and reads the resulting state. Timing is driven by hand: waitUntil polls through
 * awaitUntil, and idle advances the main looper in 20 ms steps while sleeping, so work on other
 * threads also gets real time.
 */
package app.globalchat2

import app.account.AccountHelper
import app.globalchat.GlobalZenroBexViewModel2
import app.zendario.form.AiText
import app.zendario.form.UserText
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.common.wss.WSMessageParser
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import testing.LocalServer
import testing.awaitUntil
import zendario.uplift.QuateVikSharedViewModel

/** The chat session of a project opened on the AI role chat screen: its history and socket messages. */
@RunWith(RobolectricTestRunner::class)
class GlobalZenroBexSessionTest {

    @Test
    fun socketMessagesAlreadyShownAreNotShownTwice() {
        val viewModel = openProject { page(aiText("m1", "Once upon a time")) }
        waitUntil { aiTexts(viewModel).isNotEmpty() }
        // The project's socket listener gets what the socket delivers: a repeat of the history
        // message, then a new message delivered twice.
        val listener = GlobalChatSocketListener(viewModel.sessionStore, 0)
        // There are three deliveries: m1 repeats the history message and m2 arrives twice. The
        // expected list still holds each text once, so repeats must be dropped whether a message
        // first came from history or from the socket.
        for (json in listOf(aiText("m1", "Once upon a time"), aiText("m2", "The end"), aiText("m2", "The end"))) {
            listener.onMessage(WSMessageParser.parseMessage(json)!!)
        }
        waitUntil { "The end" in aiTexts(viewModel) }
        // After the new message shows, 300 ms more of looper time gives any late duplicate a
        // chance to appear before the final list is checked.
        idle(300)

        assertEquals(listOf("Once upon a time", "The end"), aiTexts(viewModel))
    }

    @Test
    fun socketMessagesArrivingWhileTheHistoryLoadsFollowIt() {
        // The two latches hold the history answer on the server thread until the live message has
        // been delivered, so the live message is certain to arrive while isHistoryLoading is true.
        val historyAsked = CountDownLatch(1)
        val liveDelivered = CountDownLatch(1)
        val viewModel = openProject {
            historyAsked.countDown()
            liveDelivered.await(10, TimeUnit.SECONDS)
            page(aiText("m1", "Once upon a time"))
        }
        waitUntil { historyAsked.count == 0L }
        assertTrue(viewModel.state().value.isHistoryLoading)
        GlobalChatSocketListener(viewModel.sessionStore, 0)
            .onMessage(WSMessageParser.parseMessage(aiText("m2", "The end"))!!)
        // Lets the live message be handled before the history answer is released.
        idle(100)
        liveDelivered.countDown()

        waitUntil { aiTexts(viewModel).size == 2 }
        // The history message comes first even though the live one was delivered earlier.
        assertEquals(listOf("Once upon a time", "The end"), aiTexts(viewModel))
    }

    @Test
    fun historyPagesWithNothingToShowAreSkipped() {
        // The newest page holds only a message the chat does not show, so the older page is read.
        val calls = AtomicInteger()
        val viewModel = openProject {
            // The first call answers with an action the chat shows nothing for, plus has_more
            // true; the second returns a normal message with has_more false. Two requests and
            // hasMoreHistory false show that loading went past the empty page and stopped at the
            // last one.
            if (calls.getAndIncrement() == 0) page("""{"action":9999,"msg_id":"m2","project_id":"p1"}""", hasMore = true)
            else page(aiText("m1", "Once upon a time"))
        }
        waitUntil { !viewModel.state().value.isHistoryLoading && aiTexts(viewModel).isNotEmpty() }
        assertEquals(listOf("Once upon a time"), aiTexts(viewModel))
        assertEquals(2, LocalServer.requests.count { it == "project/messages" })
        assertFalse(viewModel.state().value.hasMoreHistory)
        assertFalse(viewModel.state().value.isHistoryLoadFailed)
    }

    @Test
    fun aHistoryTheServerRefusesIsShownAsFailed() {
        val viewModel = openProject { """{"code":500,"msg":"busy"}""" }
        waitUntil { viewModel.state().value.isHistoryLoadFailed }
        assertTrue(viewModel.state().value.isHistoryLoadFailed)
        assertFalse(viewModel.state().value.isHistoryLoading)
        assertTrue(viewModel.state().value.messages.isEmpty())
    }

    @Test
    fun theFirstMessageOfANewChatCreatesItsProject() {
        val viewModel = openNewChat("""{"code":0,"data":{"project_id":"p9"}}""")

        // The screen's send button with typed text.
        viewModel.sessionStore.sendUserText("A cat on the moon", null)

        waitUntil { viewModel.state().value.projectId == "p9" }
        assertEquals("p9", viewModel.state().value.projectId)
        assertEquals(listOf("A cat on the moon"), userTexts(viewModel))
        // With no socket yet, the start request carrying the text waits for the connection.
        assertEquals("p9", viewModel.sessionStore.pendingStartRequest?.projectId)
        assertEquals("A cat on the moon", viewModel.sessionStore.pendingStartRequest?.data?.text)
    }

    @Test
    fun aProjectTheServerRefusesTakesTheMessageBackIntoTheInput() {
        val viewModel = openNewChat("""{"code":500,"msg":"busy"}""")

        viewModel.sessionStore.sendUserText("A cat on the moon", null)

        // A non-null errorMessage marks the failure as handled, so the checks after it need no
        // more waiting.
        waitUntil { viewModel.state().value.errorMessage != null }
        assertTrue(userTexts(viewModel).isEmpty())
        assertEquals("A cat on the moon", viewModel.inputFeature.inputText.value)
        assertEquals("", viewModel.state().value.projectId)
        assertFalse(viewModel.state().value.connecting)
    }

    @Test
    fun theCreationConfigLoadedAtStartSetsTheTextLimits() {
        // The config object is wrapped into a code 0 answer for users/configs/common; when config
        // is left null, the lambda returns null for that path.
        val viewModel = openProject(config = """{"creation_config":{"text_max_length":800,"interactive_story_text_max_length":4000}}""") {
            page(aiText("m1", "Once upon a time"))
        }
        waitUntil { viewModel.state().value.textMaxLength == 800 }
        assertEquals(800, viewModel.state().value.textMaxLength)
        assertEquals(4000, viewModel.state().value.fenbeLixTextMaxLength)
    }

    private fun openNewChat(projectAnswer: String): GlobalZenroBexViewModel2 {
        LocalServer.serve { path, _ -> if (path == "project/id/generate") projectAnswer else null }
        ConfigHelper.setPrivacyAgree()
        AccountHelper.saveUserInfo(UserInfo(userId = "u1", accessToken = "t1"))
        val viewModel = GlobalZenroBexViewModel2()
        viewModel.runInitialSetup(GlobalZenroBexInitParam(), QuateVikSharedViewModel())
        idle(200)
        return viewModel
    }

    private fun userTexts(viewModel: GlobalZenroBexViewModel2) =
        viewModel.state().value.messages.filterIsInstance<UserText>().map { it.text }

    private fun aiText(id: String, text: String) =
        """{"action":205,"msg_id":"$id","project_id":"p1","data":{"content":"$text"}}"""

    private fun page(message: String, hasMore: Boolean = false) =
        """{"code":0,"data":{"messages":[$message],"has_more":$hasMore}}"""

    private fun openProject(config: String? = null, historyAnswer: () -> String): GlobalZenroBexViewModel2 {
        LocalServer.serve { path, _ ->
            when (path) {
                "project/messages" -> historyAnswer()
                "users/configs/common" -> config?.let { """{"code":0,"data":$it}""" }
                else -> null
            }
        }
        ConfigHelper.setPrivacyAgree()
        AccountHelper.saveUserInfo(UserInfo(userId = "u1", accessToken = "t1"))
        val viewModel = GlobalZenroBexViewModel2()
        // What the screen does when its first effects run.
        viewModel.runInitialSetup(GlobalZenroBexInitParam(projectId = "p1"), QuateVikSharedViewModel())
        return viewModel
    }

    private fun aiTexts(viewModel: GlobalZenroBexViewModel2) =
        viewModel.state().value.messages.filterIsInstance<AiText>().map { it.content }

    /**
     * Checks once before polling, so a condition that is already true returns without any wait;
     * otherwise the condition is handed to awaitUntil.
     */
    private fun waitUntil(done: () -> Boolean) {
        if (!done()) awaitUntil(250, 20, done)
    }

    /**
     * Steps the main looper 20 ms at a time and sleeps 20 ms after each step. ms is rounded down
     * to a multiple of 20, so idle(100) makes 5 steps and idle(30) makes only 1.
     */
    private fun idle(ms: Long) {
        repeat((ms / 20).toInt()) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }
}
