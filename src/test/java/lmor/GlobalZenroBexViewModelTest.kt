/*
 * Tests the recommended-role paging and the chat param of GlobalZenroBexViewModel without the UI.
 * serveRolePages answers project/character/list with the given bodies in call order, so each test
 * scripts the first page, next pages and failures. The paging tests wait between calls for
 * recommendedRolesAppendState to settle. It is Idle after a page with more to come, End after the
 * last page and an error state after a failed one.
 */
package lmor

import app.content.type.BraraFenInitParam
import app.content.type.CustomEntranceInfo
import com.callelor.moment.common.utils.helper.ConfigHelper
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import com.callelor.moment.home.page.zendario.rolelibrary.LoadEndState
import com.callelor.moment.home.page.zendario.rolelibrary.LoadErrorState
import com.callelor.moment.home.page.zendario.rolelibrary.LoadIdleState
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import testing.LocalServer
import testing.awaitUntil

/** The creation input: its recommended roles, read page by page from the server, and the chat param it submits. */
@RunWith(RobolectricTestRunner::class)
class GlobalZenroBexViewModelTest {

    @Test
    fun recommendedRolesLoadPageByPage() {
        serveRolePages(
            """{"code":0,"data":{"characters":[{"character_id":"c1","name":"Mia"}],"has_next":true,"next_cursor":"k2"}}""",
            """{"code":0,"data":{"characters":[{"character_id":"c2","name":"Leo"}],"has_next":false}}""",
        )
        val viewModel = GlobalZenroBexViewModel()

        viewModel.loadRecommendedRolesFirstPage()
        // Idle after the first page means a next page may be asked for.
        waitUntil { viewModel.draftState.value.recommendedRolesAppendState == LoadIdleState }
        viewModel.loadRecommendedRolesNextPage(retryOnError = false)
        waitUntil { viewModel.draftState.value.recommendedRolesAppendState == LoadEndState }

        assertEquals(listOf("Mia", "Leo"), viewModel.draftState.value.recommendedRoles.map { it.name })
    }

    @Test
    fun aFailedNextPageIsRetriedOnlyWhenAskedTo() {
        serveRolePages(
            """{"code":0,"data":{"characters":[{"character_id":"c1","name":"Mia"}],"has_next":true,"next_cursor":"k2"}}""",
            """{"code":500,"msg":"busy"}""",
            """{"code":0,"data":{"characters":[{"character_id":"c2","name":"Leo"}],"has_next":false}}""",
        )
        val viewModel = GlobalZenroBexViewModel()
        viewModel.loadRecommendedRolesFirstPage()
        waitUntil { viewModel.draftState.value.recommendedRolesAppendState == LoadIdleState }
        viewModel.loadRecommendedRolesNextPage(retryOnError = false)
        waitUntil { viewModel.draftState.value.recommendedRolesAppendState is LoadErrorState }
        assertTrue(viewModel.draftState.value.recommendedRolesAppendState is LoadErrorState)

        // Scrolling on does not ask again after an error; the retry does, with the same cursor.
        viewModel.loadRecommendedRolesNextPage(retryOnError = false)
        idle()
        // Two requests so far: the first page and the failed next page. The call with retryOnError
        // false added none.
        assertEquals(2, rolePageRequests())
        viewModel.loadRecommendedRolesNextPage(retryOnError = true)
        waitUntil { viewModel.draftState.value.recommendedRolesAppendState == LoadEndState }

        assertEquals(listOf("Mia", "Leo"), viewModel.draftState.value.recommendedRoles.map { it.name })
        // The third request is the retry, answered with Leo and no next page.
        assertEquals(3, rolePageRequests())
    }

    @Test
    fun theEditedTextGoesIntoTheChatParam() {
        val entry = BraraFenInitParam(
            source = "test",
            customEntranceInfo = CustomEntranceInfo(),
            initialGlobalChatParam = GlobalZenroBexInitParam(storyContent = "A cat"),
        )
        val viewModel = GlobalZenroBexViewModel()
        viewModel.initialize(entry)
        viewModel.updateText(11, 11, "A cat sails")

        // The edited text ends up in the param instead of the initial "A cat".
        assertEquals("A cat sails", viewModel.createGlobalChatInitParam(entry)?.storyContent)
    }

    private fun serveRolePages(vararg pages: String) {
        val calls = AtomicInteger()
        LocalServer.serve { path, _ ->
            if (path == "project/character/list") pages[minOf(calls.getAndIncrement(), pages.lastIndex)] else null
        }
        ConfigHelper.setPrivacyAgree()
    }

    /**
     * Counts recorded requests to the role-list path.
     */
    private fun rolePageRequests() = LocalServer.requests.count { it == "project/character/list" }

    private fun waitUntil(done: () -> Boolean) {
        // Checks once first, so a state that has already settled returns at once; otherwise it
        // hands the condition to awaitUntil with 250 and 20. Its result is not checked, so the
        // assertions that follow report a state that never came.
        if (!done()) awaitUntil(250, 20, done)
    }

    /**
     * Runs 20 ms of main-looper work and then sleeps 20 ms of real time, so a request sent off the
     * main thread would show up in the count.
     */
    private fun idle() {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        Thread.sleep(20)
    }
}
