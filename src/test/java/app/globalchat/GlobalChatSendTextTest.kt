package app.globalchat

import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import androidx.test.platform.app.InstrumentationRegistry
import app.content.type.CustomEntranceInfo
import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.home.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import testing.WsServer
import testing.awaitOrFail
import testing.awaitUntil
import testing.click
import testing.navigate
import testing.openApp
import testing.sendInput
import testing.stackAfter
import testing.texts

/**
 * A new user's first chat: from the create tab's text entry the chat screen opens, a text sent with
 * the keyboard's send action creates the project, goes out on the socket, and the user's message
 * and the agent's reply are shown.
 */
@RunWith(RobolectricTestRunner::class)
class GlobalChatSendTextTest {

    @Test
    fun aNewChatFromTheCreateTabSendsTheTextAndShowsTheReply() {
        val server = WsServer { frame ->
            if (JSONObject(frame).optInt("action") != 113) emptyList()
            else listOf("""{"action":205,"msg_id":"m1","project_id":"p9","data":{"content":"Once upon a time"}}""")
        }
        server.pointAppHere()
        val activity = openApp(user = UserInfo(userId = "u1", accessToken = "t1")) { path, _ ->
            when (path) {
                "project/id/generate" -> """{"code":0,"data":{"project_id":"p9"}}"""
                "assets/pinecones" -> """{"code":0,"data":{"total":120}}"""
                else -> null
            }
        }
        navigate(NavigationEvent.NavigateToSelroTo("bottom_tab_click", CustomEntranceInfo()))
        stackAfter { it.lastOrNull() == "creator_entry" }
        val textEntry = activity.getString(R.string.home_creator_text_mode)
        awaitOrFail { SystemClock.elapsedRealtime() > 1300 && textEntry in texts(activity) }
        click(activity, textEntry)
        assertEquals("global_chat_creator", stackAfter { it.lastOrNull() == "global_chat_creator" }.last())

        sendInput(activity, "A cat on the moon")

        awaitOrFail { "Once upon a time" in texts(activity) }
        assertTrue(LocalServer.requests.contains("project/id/generate"))
        val start = JSONObject(server.received.first { JSONObject(it).optInt("action") == 113 })
        assertEquals("p9", start.getString("project_id"))
        assertTrue(start.toString(), start.toString().contains("A cat on the moon"))
        assertTrue("A cat on the moon" in texts(activity))

        // The open chat is registered with the link handler: an editor link for its own project
        // stays on it, while one for another project asks for that project's draft.
        val draftAsked = { project: String -> LocalServer.queries.any { it.startsWith("users/story/drafts/info?") && "project_id=$project" in it } }
        for (project in listOf("p9", "p8")) {
            InstrumentationRegistry.getInstrumentation()
                .callActivityOnNewIntent(activity, Intent(Intent.ACTION_VIEW, Uri.parse("moment://editor?project_id=$project")))
            awaitUntil(tries = 20) { draftAsked(project) }
        }
        awaitOrFail { draftAsked("p8") }
        assertFalse(draftAsked("p9"))

        // The points badge of the chat's top bar opens the points recharge.
        awaitOrFail { "120" in texts(activity) }
        click(activity, "120")
        awaitOrFail { "Points recharge now" in texts(activity) }
    }
}
