/*
 * Opens the app with two styles, auto and a custom c1 shown as Mine, and navigates to the style
 * panel with c1 selected. It finds and taps the edit entry of the Mine cell through the Compose
 * semantics tree. It then checks that the custom style detail page opens and asks the server for
 * c1.
 */
package zendario.uplift

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.content.type.QuateVikPanelInitParam
import app.navigation2.NavigationEvent
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import testing.LocalServer
import testing.awaitOrFail
import testing.navigate
import testing.nodes
import testing.openApp
import testing.stackAfter
import testing.texts

/** The style panel's selected custom style offers its edit entry, which opens that style's detail page. */
@RunWith(RobolectricTestRunner::class)
class CustomStyleEditEntryTest {

    @Test
    fun customStyleEditEntryOpensItsDetail() {
        val activity = openApp { path, _ ->
            when (path) {
                "users/config/style/page" ->
                    """{"code":0,"data":{"art_style_list":[{"style_id":"auto","style_show_name":"Auto"},{"style_id":"c1","style_show_name":"Mine","source_type":1}],"has_next":false}}"""
                "style/detail" -> """{"code":0,"data":{"style_id":"c1","style_show_name":"Mine"}}"""
                else -> null
            }
        }
        navigate(NavigationEvent.NavigateToQuateVikPanel(
            QuateVikPanelInitParam("chat", emptyMap(), 0, "p1", "entry", "c1", "picture", "e1", "c1") { _, _ -> }))
        awaitOrFail { "Mine" in texts(activity) }
        // Lets 400 ms of delayed main-thread work run after Mine first shows, before the node tree
        // is read.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)

        // The edit entry is the smallest clickable inside the selected cell.
        val all = nodes(activity)
        // The cell is found by walking up from each node whose text includes Mine to the first
        // ancestor with a click action.
        val cell = all.filter { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Mine" } }
            .firstNotNullOf { n -> generateSequence(n) { it.parent }.firstOrNull { SemanticsActions.OnClick in it.config } }
        // Candidates are the other clickables whose bounds centre lies inside the cell; the one
        // with the least width times height is taken.
        val edit = all.filter { SemanticsActions.OnClick in it.config && it.id != cell.id && cell.boundsInRoot.contains(it.boundsInRoot.center) }
            .minBy { it.boundsInRoot.width * it.boundsInRoot.height }
        // The click action is invoked directly, not through a touch.
        edit.config[SemanticsActions.OnClick].action!!.invoke()

        assertEquals("custom_style_detail", stackAfter { it.lastOrNull() == "custom_style_detail" }.last())
        awaitOrFail { "style/detail?style_id=c1" in LocalServer.queries }
        // On failure, the message prints every query the server saw.
        assertTrue(LocalServer.queries.toString(), "style/detail?style_id=c1" in LocalServer.queries)
    }
}
