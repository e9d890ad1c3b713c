package app.story

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.startup.InitializationProvider
import com.callelor.moment.common.bean.UserInfo
import com.callelor.moment.home.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import testing.awaitOrFail
import testing.awaitUntil
import testing.click
import testing.nodes
import testing.openApp
import testing.texts

/**
 * A feed card's comment button opens the panel with the story's comments from the server, and the
 * feed stays on the story while the panel is up and moves on once it is closed; a posted comment
 * joins them.
 */
@RunWith(RobolectricTestRunner::class)
class StoryCommentPanelTest {

    private fun comment(id: String, text: String, extra: String = "") =
        """{"comment_id":"$id","content":[{"type":"text","text":"$text"}],"like_count":0,"reply_count":0,""" +
            """"is_liked":false,"is_author":false,"is_self":false,"created_at":1,"user":{"user_id":"u$id"}$extra}"""

    @Test
    fun commentButtonOpensTheStoryCommentsAndAPostedOneJoinsThem() {
        // The manifest's start-up provider runs as the system runs it when the process starts: the
        // card's progress waits for the app in the foreground, which the process lifecycle tells.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val activity = openApp(user = UserInfo(userId = "me", accessToken = "token")) { path, body ->
            when (path) {
                "feed" -> """{"code":0,"data":{"items":[{"item_type":1,"item_id":"s1","story":{"story_id":"s1","likes":7,"comments":23,"images":[{"url":"p0.png"}]}},""" +
                    """{"item_type":1,"item_id":"s2","story":{"story_id":"s2","likes":9,"comments":4,"images":[{"url":"p1.png"}]}}]}}"""
                "item/comment/list" -> """{"code":0,"data":{"total":2,"comments":[${comment("c1", "So cute")},${comment("c2", "Love the light")}]}}"""
                "item/comment" -> {
                    val localId = Regex("\"local_comment_id\":\"([^\"]+)\"").find(body)!!.groupValues[1]
                    """{"code":0,"data":{"comment":${comment("c3", "Nice walk", ",\"local_comment_id\":\"$localId\"")}}}"""
                }
                else -> null
            }
        }
        awaitOrFail { "23" in texts(activity) && nodes(activity).any { it.config.getOrNull(SemanticsActions.PageDown) != null } }

        click(activity, "23")
        awaitOrFail { texts(activity).containsAll(listOf("So cute", "Love the light")) }
        // The feed holds its page while the panel is up: its pager offers no page down.
        awaitOrFail { nodes(activity).none { it.config.getOrNull(SemanticsActions.PageDown) != null } }

        nodes(activity).first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Nice walk"))
        // The send button shows beside the field once it holds text.
        awaitOrFail { nodes(activity).dropWhile { it.config.getOrNull(SemanticsActions.SetText) == null }.drop(1).any { it.config.getOrNull(SemanticsActions.OnClick) != null } }
        nodes(activity).dropWhile { it.config.getOrNull(SemanticsActions.SetText) == null }.drop(1)
            .first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
        // The new comment heads the list, above the loaded ones, and counts with them.
        val total = activity.getString(R.string.home_comment_count_format, "3")
        awaitOrFail { "item/comment" in LocalServer.requests && texts(activity).containsAll(listOf(total, "Nice walk", "So cute")) }

        // Closed after more than the story's 5 s interval, the panel leaves the feed on the first
        // story, which then runs out and moves on to the second. The card's interval runs on the real
        // clock (its delay is not the main looper's), so the waits are in real time.
        val end = System.currentTimeMillis() + 8_000
        awaitUntil(tries = Int.MAX_VALUE) { System.currentTimeMillis() >= end }
        activity.onBackPressedDispatcher.onBackPressed()
        // A story is shown when its like count lies within the screen.
        fun shown(likes: String) = nodes(activity).any { n ->
            val bounds = n.boundsInWindow
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == likes } &&
                bounds.top >= 0 && bounds.bottom <= activity.window.decorView.height
        }
        awaitOrFail { "So cute" !in texts(activity) && (shown("7") || shown("9")) }
        assertTrue(shown("7"))
        assertTrue(awaitUntil(tries = 1_000) { shown("9") })
    }
}
