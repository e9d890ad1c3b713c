/*
 * Opens the Me page with a config that enables user_character_config and a profile with oc_status
 * 1. It then taps the first clickable node inside the grid's first item and waits for an
 * onboard/start request. The tap is found by position in the semantics tree, not by text, so the
 * test depends on the header's first tappable node being the OC create area.
 */
package profile

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.UserInfo
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import testing.LocalServer
import testing.awaitOrFail
import testing.navigate
import testing.nodes
import testing.openApp
import testing.texts

/** The own page of a user with no OC shows the OC create area atop its header card, whose tap starts the OC create onboarding. */
@RunWith(RobolectricTestRunner::class)
class OcCreateHeaderTest {

    @Test
    fun headerOcCreateAreaStartsOnboarding() {
        // The config JSON goes to openApp along with the user and the server answers.
        val activity = openApp(
            config = """{"user_character_config":{"enable":true},"global_chat_config":{"feat_group":"treatment1"}}""",
            user = UserInfo(userId = "u1", accessToken = "token"),
        ) { path, _ ->
            when (path) {
                "users/profile" -> """{"code":0,"data":{"user_id":"u1","nickname":"Mia","avatar":"https://cdn/a.jpg","oc_status":1}}"""
                "user/items" -> """{"code":0,"data":{"items":[],"has_more":false}}"""
                else -> null
            }
        }
        navigate(NavigationEvent.NavigateToMe("bottom_tab_click"))
        awaitOrFail { "Mia" in texts(activity) }
        // Runs main-looper work due within the next 400 ms before the tree is searched.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)

        // The header card is the grid's first item; its first tappable part is the top area.
        val grid = nodes(activity).first { SemanticsActions.ScrollToIndex in it.config && "Mia" in subtreeTexts(it) }
        // Depth-first search: returns the node itself if it is clickable, otherwise the first
        // match among its children in order, otherwise null.
        fun firstTappable(node: SemanticsNode): SemanticsNode? =
            node.takeIf { SemanticsActions.OnClick in it.config } ?: node.children.firstNotNullOfOrNull(::firstTappable)
        // The grid's children are tried in order, so the first item's parts come before any later
        // item's; the !! fails the test if none is clickable.
        grid.children.firstNotNullOfOrNull(::firstTappable)!!.config[SemanticsActions.OnClick].action!!.invoke()
        // An onboard/start request reaching LocalServer shows that the tap started onboarding.
        awaitOrFail { "onboard/start" in LocalServer.requests }
    }

    /**
     * Gathers the Text of a node and all its descendants, so the grid is matched by the name Mia
     * shown in its header.
     */
    private fun subtreeTexts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { subtreeTexts(it) }
}
