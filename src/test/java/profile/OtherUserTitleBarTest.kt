/*
 * Drives another user's profile in MainActivity against a local server that lists twelve stories
 * and records each follow and block request. The test scrolls the profile grid past its header,
 * taps the title bar's follow action and checks that the body asks to follow. It then scrolls
 * back, taps the title bar's more icon, which it finds by position, and goes through the block
 * menu and its confirmation. profileGrid and subtree find nodes in the semantics tree from
 * nodes(), and the grid is looked up again after each change.
 */
package profile

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.navigation2.NavigationEvent
import app.state.model.UserInitParam
import com.callelor.moment.common.bean.UserInfo
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import testing.awaitOrFail
import testing.click
import testing.navigate
import testing.nodes
import testing.openApp
import testing.texts

/** Another user's title bar: its follow button (once the header has scrolled away) follows, and its more menu blocks. */
@RunWith(RobolectricTestRunner::class)
class OtherUserTitleBarTest {

    @Test
    fun titleBarFollowsAndItsMoreMenuBlocks() {
        // The server's handler threads append "path body" lines while the test thread reads them,
        // hence a copy-on-write list.
        val bodies = CopyOnWriteArrayList<String>()
        // Twelve story items with ids s1 to s12 give the grid enough cells to scroll the header
        // out of the tree.
        val stories = (1..12).joinToString(",") { """{"item_type":1,"item_id":"s$it","story":{"story_id":"s$it"}}""" }
        val activity = openApp(user = UserInfo(userId = "u1", accessToken = "token")) { path, body ->
            when (path) {
                "users/profile" -> """{"code":0,"data":{"user_id":"u2","nickname":"Bob"}}"""
                "user/items" -> """{"code":0,"data":{"items":[$stories],"has_more":false}}"""
                "users/follow", "users/block" -> { bodies += "$path $body"; """{"code":0,"data":{}}""" }
                else -> null
            }
        }
        navigate(NavigationEvent.NavigateToUserProfile(UserInitParam("feed", "u2")))
        awaitOrFail { "Bob" in texts(activity) }
        // Advances the main looper 400 ms after the name shows, so pending main-thread work runs
        // before the grid is read.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        val grid = profileGrid(activity)
        // Scrolls to index 12, past the header. The wait below needs both the name to be gone and
        // the title bar's follow action to be shown.
        grid.config[SemanticsActions.ScrollToIndex].action!!.invoke(12)
        awaitOrFail { "Bob" !in texts(activity) && "Follow action" in texts(activity) }
        click(activity, "Follow action")
        awaitOrFail { bodies.any { it.startsWith("users/follow") } }
        // single() also proves that exactly one request has been recorded so far, and it must
        // carry the follow action.
        assertTrue(bodies.toString(), bodies.single().contains("\"follow_action\":\"follow\""))

        // Scrolling back to index 0 brings the header and its name back into the tree.
        grid.config[SemanticsActions.ScrollToIndex].action!!.invoke(0)
        awaitOrFail { "Bob" in texts(activity) }
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        // The more icon is the rightmost clickable beside the grid, in the title bar.
        val inGrid = subtree(profileGrid(activity)).map { it.id }.toSet()
        // Nodes inside the grid are left out, so story cells can't be picked. The clickable with
        // the largest right edge under the grid's parent is tapped.
        subtree(profileGrid(activity).parent!!).filter { SemanticsActions.OnClick in it.config && it.id !in inGrid }
            .maxBy { it.boundsInRoot.right }.config[SemanticsActions.OnClick].action!!.invoke()
        awaitOrFail { "Block action" in texts(activity) }
        click(activity, "Block action")
        awaitOrFail { "Block confirm" in texts(activity) }
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        click(activity, "Block confirm")
        // Only that a block request was sent is checked, not its body.
        awaitOrFail { bodies.any { it.startsWith("users/block") } }
    }

    /** The profile's grid: the scrollable holding the header with the user's name. */
    private fun profileGrid(activity: android.app.Activity): SemanticsNode {
        // The first node whose Text holds exactly "Bob". first throws when there is none.
        var grid = nodes(activity).first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Bob" } }
        // Climbs parents until one supports ScrollToIndex; parent!! throws if the root has no such
        // action.
        while (SemanticsActions.ScrollToIndex !in grid.config) grid = grid.parent!!
        return grid
    }

    /**
     * Depth first, each node before its children.
     */
    private fun subtree(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { subtree(it) }
}
