package app.globalchat

import app.draft2.MainViewModelProvider
import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.WsServer
import testing.awaitOrFail
import testing.click
import testing.navigate
import testing.openApp
import testing.sendInput
import testing.texts

/**
 * Once a typed text has started the chat, an option of the question card the agent then asks goes
 * out as the session's reply (action 114), not as a second start, and the session stays started.
 */
@RunWith(RobolectricTestRunner::class)
class GlobalChatCardOptionReplyTest {

    @Test
    fun aQuestionsOptionAfterTheStartIsTheSessionsReply() {
        val action = { frame: String -> JSONObject(frame).optInt("action") }
        // Only the first start is answered: a question with its options open, then the round's end.
        var starts = 0
        val server = WsServer { frame ->
            if (action(frame) != 113 || ++starts > 1) emptyList() else listOf(
                """{"action":222,"msg_id":"q1","project_id":"p9","data":{"question":"Who?","options":["A tin gull"],"options_expanded":true}}""",
                """{"action":302,"msg_id":"e1","project_id":"p9","data":{}}""",
            )
        }
        server.pointAppHere()
        val activity = openApp(user = UserInfo(userId = "u1", accessToken = "t1")) { path, _ ->
            if (path == "project/id/generate") """{"code":0,"data":{"project_id":"p9"}}""" else null
        }
        navigate(NavigationEvent.NavigateToGlobalZenroBex(GlobalZenroBexInitParam()))
        sendInput(activity, "A story by the sea")
        val chat = MainViewModelProvider.getHomeMainViewModel().dialogQueueFlow.value.single().viewModel
        awaitOrFail { chat.sessionStore.isSessionStarted && "A tin gull" in texts(activity) && chat.state().value.isInputEnabled }

        click(activity, "A tin gull")
        awaitOrFail { server.received.any { "A tin gull" in it } }
        val option = server.received.single { "A tin gull" in it }
        assertEquals(option, 114, action(option))
        assertEquals(1, server.received.count { action(it) == 113 })
        assertTrue(chat.sessionStore.isSessionStarted)
    }
}
