package app.draft2

import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.home.R
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import testing.awaitOrFail
import testing.click
import testing.openApp
import testing.stackAfter
import testing.texts

/**
 * A finished draft's pop-up that the server holds shows on the feed once the main screen starts;
 * the server is told it was read, and its "go check" opens the draft's chat.
 */
@RunWith(RobolectricTestRunner::class)
class DraftCompletionPopUpTest {

    @Test
    fun aHeldPopUpShowsOnTheFeedIsReadAndOpensItsDraftsChat() {
        // The projects whose pop-up the server holds, until the app reports it read.
        val held = CopyOnWriteArrayList(listOf("p1"))
        val activity = openApp(user = UserInfo(userId = "u1", accessToken = "t1")) { path, body ->
            when (path) {
                "users/story/drafts/completion_pop_up" -> """{"code":0,"data":{"pop_ups":[${held.joinToString(",") {
                    """{"project_id":"$it","title":"Moon story is ready","route":"moment://editor?project_id=$it"}"""
                }}]}}"""
                "users/story/drafts/completion_pop_up/read" -> {
                    held.remove(JSONObject(body).getString("project_id"))
                    """{"code":0,"data":{}}"""
                }
                "users/story/drafts/info" -> """{"code":0,"data":{"project_id":"p1","title":"Moon story"}}"""
                else -> null
            }
        }

        awaitOrFail { "Moon story is ready" in texts(activity) }
        awaitOrFail { held.isEmpty() }

        click(activity, activity.getString(R.string.home_draft_go_check))
        assertEquals("global_chat_creator", stackAfter { it.lastOrNull() == "global_chat_creator" }.last())
        assertTrue(LocalServer.queries.any { it.startsWith("users/story/drafts/info?") && "project_id=p1" in it })
        assertFalse("Moon story is ready" in texts(activity))
    }
}
