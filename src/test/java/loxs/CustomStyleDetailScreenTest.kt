/*
 * Tests the custom style screen and its repository against a local server. The first test opens
 * the style detail screen on a server whose first style/detail answer fails and later ones
 * succeed, and expects a second, identical request. The second test calls rename on the shared
 * repository directly. It checks the JSON body that is sent and that a refused rename returns
 * null.
 */
package loxs

import app.content.type.CustomStyleDetailInitParam
import app.navigation2.NavigationEvent
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.page.companionandcreator.CustomStyleViewModelSingletons
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import testing.openApp
import testing.awaitOrFail
import testing.stackAfter
import java.util.concurrent.atomic.AtomicInteger
import testing.navigate

/** The style management screen loads the style (asking again after a failed answer) and renames it. */
@RunWith(RobolectricTestRunner::class)
class CustomStyleDetailScreenTest {

    @Test
    fun openedStyleScreenAsksAgainAfterAFailedLoad() {
        val asked = AtomicInteger()
        openApp { path, _ ->
            when {
                // The path check runs first, so asked counts only style/detail calls; the first of
                // them gets code 500.
                path == "style/detail" && asked.incrementAndGet() == 1 -> """{"code":500,"msg":"busy"}"""
                path == "style/detail" -> """{"code":0,"data":{"style_id":"s1","style_show_name":"Ink"}}"""
                else -> null
            }
        }

        navigate(NavigationEvent.NavigateToCustomStyleDetail(CustomStyleDetailInitParam("style_panel", "s1")))
        awaitOrFail { asked.get() >= 2 }

        assertEquals("custom_style_detail", stackAfter { it.lastOrNull() == "custom_style_detail" }.last())
        // Both of the first two style detail queries carry style_id=s1.
        assertEquals(listOf("style/detail?style_id=s1", "style/detail?style_id=s1"), LocalServer.queries.filter { it.startsWith("style/detail") }.take(2))
    }

    @Test
    fun renameSendsTheNewNameAndAFailedRenameAnswersNull() {
        var body = ""
        LocalServer.serve { path, b ->
            when {
                path != "style/custom/rename" -> null
                // Any body containing "Bad" is refused with code 500 and is not stored in body.
                b.contains("Bad") -> """{"code":500,"msg":"taken"}"""
                else -> { body = b; """{"code":0,"data":{}}""" }
            }
        }
        ConfigHelper.setPrivacyAgree()
        val repository = CustomStyleViewModelSingletons.getCustomStyleRepository()

        // A successful rename returns a non-null result.
        assertNotNull(runBlocking { repository.renameCustomStyle("s1", "Ink Wash") })
        assertEquals("""{"style_id":"s1","style_show_name":"Ink Wash"}""", body)
        assertNull(runBlocking { repository.renameCustomStyle("s1", "Bad") })
    }
}
