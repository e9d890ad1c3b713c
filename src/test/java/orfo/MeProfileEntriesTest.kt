/*
 * Opens the Me page for a signed-in user while LocalServer serves a profile with two drafts, an
 * empty item list and 120 points. It then follows the points entry to the recharge panel and the
 * drafts card to the Draft screen. Texts are searched across the whole screen with testing.texts,
 * while subtreeTexts reads a single node's subtree to find the grid that holds the header.
 */
package orfo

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
import testing.awaitOrFail
import testing.awaitUntil
import testing.nodes
import testing.click
import testing.navigate
import testing.openApp
import testing.stackAfter
import testing.texts

/** The own page's title bar shows the points, whose entry opens the points detail and its recharge; the drafts card opens the Draft screen. */
@RunWith(RobolectricTestRunner::class)
class MeProfileEntriesTest {

    @Test
    fun pointsEntryAndDraftCardOpenTheirPages() {
        val activity = openApp(user = UserInfo(userId = "u1", accessToken = "token")) { path, _ ->
            when (path) {
                "users/profile" -> """{"code":0,"data":{"user_id":"u1","nickname":"Mia","draft":{"count":2}}}"""
                "user/items" -> """{"code":0,"data":{"items":[],"has_more":false}}"""
                "assets/pinecones" -> """{"code":0,"data":{"total":120}}"""
                else -> null
            }
        }
        navigate(NavigationEvent.NavigateToMe("bottom_tab_click"))
        // Both values are awaited because the name and the points come from separate endpoints.
        awaitUntil { "120" in texts(activity) && "Mia" in texts(activity) }
        assertTrue(texts(activity).toString(), "120" in texts(activity))
        // Runs main-looper work due within the next 400 ms before the first tap.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)

        // The points total, 120, is itself the tappable entry.
        click(activity, "120")
        awaitOrFail { "Points recharge" in texts(activity) }
        // The points detail's recharge button opens the recharge panel.
        click(activity, "Points recharge")
        awaitOrFail { "Points recharge now" in texts(activity) }

        // The drafts card follows the header.
        nodes(activity).first { SemanticsActions.ScrollToIndex in it.config && "Mia" in subtreeTexts(it) }
            .config[SemanticsActions.ScrollToIndex].action!!.invoke(1)
        // Scrolling the grid to index 1 puts the drafts card, built from the profile's draft count
        // of 2, into the tree.
        awaitUntil { "2 drafts" in texts(activity) }
        assertTrue(texts(activity).toString(), "2 drafts" in texts(activity))
        click(activity, "2 drafts")
        // The last screen on the stack must be the draft screen.
        assertEquals("draft", stackAfter { it.lastOrNull() == "draft" }.last())
    }

    /**
     * Gathers the Text of a node and every descendant, so the grid is matched by the name shown in
     * any of its children.
     */
    private fun subtreeTexts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { subtreeTexts(it) }
}
