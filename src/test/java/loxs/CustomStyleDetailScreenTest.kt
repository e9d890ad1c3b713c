package loxs

import app.content.type.CustomStyleDetailInitParam
import app.navigation2.NavigationEvent
import app.navigation2.NavigatorDispatcher
import com.callelor.moment.activity.MainActivity
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.page.companionandcreator.CustomStyleViewModelSingletons
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import testing.LocalServer
import testing.awaitOrFail
import testing.stackAfter
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/** The style management screen loads the style (asking again after a failed answer) and renames it. */
@RunWith(RobolectricTestRunner::class)
class CustomStyleDetailScreenTest {

    @Test
    fun openedStyleScreenAsksAgainAfterAFailedLoad() {
        val asked = AtomicInteger()
        // The config answer waits for the launch screen, which moves on to the feed only once it is up.
        val launchUp = CountDownLatch(1)
        LocalServer.serve { path, _ ->
            when {
                path == "users/configs/common" -> { launchUp.await(20, TimeUnit.SECONDS); """{"code":0,"data":{}}""" }
                path == "style/detail" && asked.incrementAndGet() == 1 -> """{"code":500,"msg":"busy"}"""
                path == "style/detail" -> """{"code":0,"data":{"style_id":"s1","style_show_name":"Ink"}}"""
                else -> null
            }
        }
        ConfigHelper.setPrivacyAgree()
        ShadowChoreographer.setPaused(true)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        stackAfter { it.isNotEmpty() }
        launchUp.countDown()
        stackAfter { it.lastOrNull() == "feed" }

        GlobalContext.get().get<NavigatorDispatcher>()
            .emit(NavigationEvent.NavigateToCustomStyleDetail(CustomStyleDetailInitParam("style_panel", "s1")))
        awaitOrFail { asked.get() >= 2 }

        assertEquals("custom_style_detail", stackAfter { it.lastOrNull() == "custom_style_detail" }.last())
        assertEquals(listOf("style/detail?style_id=s1", "style/detail?style_id=s1"), LocalServer.queries.filter { it.startsWith("style/detail") }.take(2))
    }

    @Test
    fun renameSendsTheNewNameAndAFailedRenameAnswersNull() {
        var body = ""
        LocalServer.serve { path, b ->
            when {
                path != "style/custom/rename" -> null
                b.contains("Bad") -> """{"code":500,"msg":"taken"}"""
                else -> { body = b; """{"code":0,"data":{}}""" }
            }
        }
        ConfigHelper.setPrivacyAgree()
        val repository = CustomStyleViewModelSingletons.getCustomStyleRepository()

        assertNotNull(runBlocking { repository.renameCustomStyle("s1", "Ink Wash") })
        assertEquals("""{"style_id":"s1","style_show_name":"Ink Wash"}""", body)
        assertNull(runBlocking { repository.renameCustomStyle("s1", "Bad") })
    }
}
