/*
 * Walks from the Me tab into the drafts list and back into the chat. The local server serves a
 * profile with one draft, the same status 4 draft in both the list and its info, and one history
 * message. The test scrolls the profile list to reach the drafts entry, opens the drafts screen
 * and taps the finished draft's status label. It then checks that the publish button is present
 * once history has been requested, and again after another half second of main looper time.
 */
package app.globalchat2

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.UserInfo
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import testing.LocalServer
import testing.awaitOrFail
import testing.awaitUntil
import testing.click
import testing.navigate
import testing.nodes
import testing.openApp
import testing.stackAfter
import testing.texts

/**
 * A finished draft (status 4, two current images) opened from the Me tab's drafts list reopens its
 * chat in the state it was left in: the preview of its pages with the publish button, over its history.
 */
@RunWith(RobolectricTestRunner::class)
class GlobalChatDraftResumeTest {

    @Test
    fun aFinishedDraftFromTheDraftsListOpensInItsPreview() {
        // One JSON object is spliced into both the list answer and the info answer, so the listed
        // draft and the opened draft agree on id d1 and status 4.
        val draft = """{"project_id":"d1","draft_status":4,"created_at":1,"updated_at":1,"queue_position":0,
            "current_images":[{"url":"http://127.0.0.1:9/a.png"},{"url":"http://127.0.0.1:9/b.png"}]}"""
        val activity = openApp(user = UserInfo(userId = "u1", accessToken = "token")) { path, _ ->
            when (path) {
                "users/profile" -> """{"code":0,"data":{"user_id":"u1","nickname":"Mia","draft":{"count":1}}}"""
                "user/items" -> """{"code":0,"data":{"items":[],"has_more":false}}"""
                "users/story/drafts" -> """{"code":0,"data":{"drafts":[$draft],"has_next":false,"page":1,"page_size":20}}"""
                "users/story/drafts/info" -> """{"code":0,"data":$draft}"""
                "project/messages" -> """{"code":0,"data":{"messages":[{"action":205,"msg_id":"m1","project_id":"d1","data":{"content":"Once upon a time"}}],"has_more":false}}"""
                else -> null
            }
        }
        navigate(NavigationEvent.NavigateToMe("bottom_tab_click"))
        awaitUntil { "Mia" in texts(activity) }
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        // Finds the scrollable list whose subtree holds the nickname, which is the profile list,
        // and scrolls it to index 1 before the drafts entry is looked for.
        nodes(activity).first { SemanticsActions.ScrollToIndex in it.config && "Mia" in subtreeTexts(it) }
            .config[SemanticsActions.ScrollToIndex].action!!.invoke(1)
        awaitOrFail { "1 drafts" in texts(activity) }
        click(activity, "1 drafts")
        stackAfter { it.lastOrNull() == "draft" }
        awaitOrFail { "Draft status done" in texts(activity) }
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)

        click(activity, "Draft status done")
        assertEquals("global_chat_creator", stackAfter { it.lastOrNull() == "global_chat_creator" }.last())
        // The finished draft's preview, with its publish button, stands in place of the bare chat,
        // and stays once the history has loaded.
        awaitOrFail { "project/messages" in LocalServer.requests && "Publish and save" in texts(activity) }
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertTrue(texts(activity).toString(), "Publish and save" in texts(activity))
    }

    /**
     * Collects a node's own Text and then its descendants' texts depth first, so a list container
     * can be matched by text that only its children carry.
     */
    private fun subtreeTexts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { subtreeTexts(it) }
}
