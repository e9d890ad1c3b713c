/*
 * Drives TopicViewModel against LocalServer answers. Each test installs a serve handler that
 * counts topic/list calls in an AtomicInteger, so successive calls get different bodies. The first
 * page is started through TopicFirstPageLoader on the view model's own scope, and the test then
 * polls uiState and topicList with awaitUntil. The first test checks that a topic served on both
 * pages is listed once and that currentPage and hasMore follow the last answer. The second checks
 * that an error code sets isErrorPage and that a fresh load clears it.
 */
package app.lazylist

import androidx.lifecycle.viewModelScope
import com.callelor.moment.common.utils.helper.ConfigHelper
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import testing.awaitUntil

/** The topic tab loads its first page of topics from the server and pages on at the list's end. */
@RunWith(RobolectricTestRunner::class)
class TopicViewModelTest {

    @Before
    fun agreeToPrivacy() {
        // Runs before each test, so every test starts with the privacy agreement recorded in
        // ConfigHelper.
        ConfigHelper.setPrivacyAgree()
    }

    @Test
    fun firstPageThenNextPageWithoutRepeats() {
        val calls = AtomicInteger()
        // The first call answers t1,t2 with has_more true and every later call answers t2,t3 with
        // has_more false, so page two overlaps page one by t2.
        LocalServer.serve { path, _ ->
            if (path != "topic/list") null
            else if (calls.incrementAndGet() == 1) topics(listOf("t1", "t2"), hasMore = true)
            else topics(listOf("t2", "t3"), hasMore = false)
        }
        val viewModel = TopicViewModel()

        // The loader is launched on viewModelScope, so load() runs as a coroutine of the view
        // model; the wait below ends once isLoading falls.
        viewModel.viewModelScope.launch { TopicFirstPageLoader(viewModel).load() }
        awaitUntil { !viewModel.uiState.value.isLoading }
        assertEquals(listOf("t1", "t2"), viewModel.topicList.value.map { it.topicId })

        viewModel.loadMoreData()
        awaitUntil { !viewModel.uiState.value.isLoadingMore }

        // t2 came on both pages but is kept once: four ids served, three listed.
        assertEquals(listOf("t1", "t2", "t3"), viewModel.topicList.value.map { it.topicId })
        assertEquals(2, viewModel.uiState.value.currentPage)
        assertFalse(viewModel.uiState.value.hasMore)
    }

    @Test
    fun failedFirstPageShowsTheErrorPageAndLoadsAgainOnTheNextCall() {
        val calls = AtomicInteger()
        // Only the first call gets code 500; every later call gets the single topic t1.
        LocalServer.serve { path, _ ->
            if (path != "topic/list") null
            else if (calls.incrementAndGet() == 1) """{"code":500,"msg":"busy"}"""
            else topics(listOf("t1"), hasMore = false)
        }
        val viewModel = TopicViewModel()

        viewModel.viewModelScope.launch { TopicFirstPageLoader(viewModel).load() }
        awaitUntil { viewModel.uiState.value.isErrorPage }
        assertTrue(viewModel.uiState.value.isErrorPage)
        assertFalse(viewModel.uiState.value.isLoading)

        // A new loader on the same view model is the retry; isErrorPage must be cleared by its
        // success.
        viewModel.viewModelScope.launch { TopicFirstPageLoader(viewModel).load() }
        awaitUntil { viewModel.topicList.value.isNotEmpty() }

        assertEquals(listOf("t1"), viewModel.topicList.value.map { it.topicId })
        assertFalse(viewModel.uiState.value.isErrorPage)
    }

    /**
     * Builds a code-0 topic/list body whose titles equal the ids; for example ids [t1, t2] with
     * hasMore true give two topics and has_more:true.
     */
    private fun topics(ids: List<String>, hasMore: Boolean): String {
        val items = ids.joinToString(",") { """{"topic_id":"$it","title":"$it"}""" }
        return """{"code":0,"data":{"topics":[$items],"has_more":$hasMore}}"""
    }
}
