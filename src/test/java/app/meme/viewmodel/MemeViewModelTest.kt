/*
 * Plays story/templates through a counter so the n-th request gets page n, then drives
 * MemeViewModel through loadInitialData and three loadMoreData calls, waiting on uiState between
 * them. It checks that a template already listed is not added again, that a page with nothing new
 * sets hasMore to false, and that a later loadMoreData sends no request.
 */
package app.meme.viewmodel

import com.callelor.moment.common.utils.helper.ConfigHelper
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import testing.LocalServer
import testing.awaitUntil

/** The meme template list (what the meme screen starts and pages) against the app's server played on this machine. */
@RunWith(RobolectricTestRunner::class)
class MemeViewModelTest {

    @Test
    fun templatesLoadAndTheNextPageAddsOnlyNewOnesUntilNoneAreNew() {
        val pages = AtomicInteger()
        // Page 2 repeats t2 and page 3 only repeats t3, so the list grows from 2 to 3 and then
        // stays at 3.
        LocalServer.serve { path, _ ->
            if (path != "story/templates") null
            else when (pages.incrementAndGet()) {
                1 -> """{"code":0,"data":{"templates":[{"id":"t1","title":"Cat"},{"id":"t2","title":"Dog"}],"page":1}}"""
                2 -> """{"code":0,"data":{"templates":[{"id":"t2","title":"Dog"},{"id":"t3","title":"Owl"}],"page":2}}"""
                else -> """{"code":0,"data":{"templates":[{"id":"t3","title":"Owl"}],"page":3}}"""
            }
        }
        ConfigHelper.setPrivacyAgree()
        val viewModel = MemeViewModel()

        viewModel.loadInitialData()
        awaitUntil { viewModel.uiState.value.templateList.isNotEmpty() }
        assertEquals(listOf("Cat", "Dog"), viewModel.uiState.value.templateList.map { it.title })

        viewModel.loadMoreData(silence = true)
        awaitUntil { !viewModel.uiState.value.isLoadingMore }
        assertEquals(listOf("Cat", "Dog", "Owl"), viewModel.uiState.value.templateList.map { it.title })

        // A page with nothing new ends paging, so no further page is asked for.
        viewModel.loadMoreData(silence = true)
        awaitUntil { !viewModel.uiState.value.isLoadingMore }
        assertFalse(viewModel.uiState.value.hasMore)
        // With hasMore false, this call must not reach the server.
        viewModel.loadMoreData(silence = true)
        // Idling the main looper for 200 ms gives any posted work time to run before the request
        // counter is checked, still at 3.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        assertEquals(3, pages.get())
        assertEquals(3, viewModel.uiState.value.templateList.size)
    }
}
