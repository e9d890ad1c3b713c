package lmor

import com.callelor.moment.common.utils.helper.ConfigHelper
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

/** The recommended roles of the creation input, read page by page from the server. */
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
        assertEquals(2, rolePageRequests())
        viewModel.loadRecommendedRolesNextPage(retryOnError = true)
        waitUntil { viewModel.draftState.value.recommendedRolesAppendState == LoadEndState }

        assertEquals(listOf("Mia", "Leo"), viewModel.draftState.value.recommendedRoles.map { it.name })
        assertEquals(3, rolePageRequests())
    }

    private fun serveRolePages(vararg pages: String) {
        val calls = AtomicInteger()
        LocalServer.serve { path, _ ->
            if (path == "project/character/list") pages[minOf(calls.getAndIncrement(), pages.lastIndex)] else null
        }
        ConfigHelper.setPrivacyAgree()
    }

    private fun rolePageRequests() = LocalServer.requests.count { it == "project/character/list" }

    private fun waitUntil(done: () -> Boolean) {
        if (!done()) awaitUntil(250, 20, done)
    }

    private fun idle() {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        Thread.sleep(20)
    }
}
