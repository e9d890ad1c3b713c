/*
 * Sends a start whose answer is a content frame followed by a round end carrying a quick action.
 * The test checks that the action's button comes straight after the agent's text, taps it, and
 * reads the single 114 frame that results.
 */
package app.globalchat

import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import org.json.JSONObject
import org.junit.Assert.assertEquals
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
 * A round end carrying a quick action shows its button under the agent's text; a tap on it goes out
 * as the session's reply (action 114) marked as the quick action's.
 */
@RunWith(RobolectricTestRunner::class)
class GlobalChatQuickActionTest {

    @Test
    fun theQuickActionShowsUnderTheReplyAndItsTapIsTheReply() {
        val server = WsServer { frame ->
            if (JSONObject(frame).optInt("action") != 113) emptyList()
            else listOf(
                """{"action":205,"msg_id":"m1","project_id":"p9","data":{"content":"Once upon a time"}}""",
                """{"action":302,"msg_id":"e1","project_id":"p9","data":{"quick_action":{"display_text":"Go on"}}}""",
            )
        }
        server.pointAppHere()
        val activity = openApp(user = UserInfo(userId = "u1", accessToken = "t1")) { path, _ ->
            if (path == "project/id/generate") """{"code":0,"data":{"project_id":"p9"}}""" else null
        }
        navigate(NavigationEvent.NavigateToGlobalZenroBex(GlobalZenroBexInitParam()))
        sendInput(activity, "A cat on the moon")

        awaitOrFail { "Go on" in texts(activity) }
        // In the screen's text order, the button's text must sit at the index right after the
        // agent's text.
        assertEquals(texts(activity).indexOf("Once upon a time") + 1, texts(activity).indexOf("Go on"))
        click(activity, "Go on")
        awaitOrFail { server.received.any { JSONObject(it).optInt("action") == 114 } }
        // single fails if the tap sent more than one 114 frame.
        val data = JSONObject(server.received.single { JSONObject(it).optInt("action") == 114 }).getJSONObject("data")
        assertEquals("Go on", data.getString("text"))
        // optBoolean gives false when the field is missing, so the flag must be present and true.
        assertEquals(true, data.optBoolean("quick_action_triggered"))
    }
}
