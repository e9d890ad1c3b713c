/*
 * Feeds SearchViewModel canned stories/search pages and checks feedItems. The tests cover the
 * first page after a query, the next page appended when setLoading(true) is called, a reported
 * story removed through the app event bus, and a story repeated across pages kept once. The page
 * helper builds each reply, and an AtomicInteger counts calls so the first request and later ones
 * can differ.
 */
package app.feed

import app.event2.AppEvents
import app.event2.ItemEvent
import com.callelor.moment.common.utils.helper.ConfigHelper
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LocalServer
import testing.awaitUntil

/** Typing in the home search finds stories on the server and pages through them. */
@RunWith(RobolectricTestRunner::class)
class SearchViewModelTest {

    @Before
    fun agreeToPrivacy() {
        ConfigHelper.setPrivacyAgree()
    }

    @Test
    fun typedQueryShowsStoriesAndTheNextPageIsAppended() {
        // Counts stories/search calls from inside the server lambda, which is why an atomic
        // counter is used.
        val pages = AtomicInteger()
        LocalServer.serve { path, _ ->
            if (path != "stories/search") null
            else if (pages.incrementAndGet() == 1) page(listOf("s1"), hasMore = true)
            else page(listOf("s2"), hasMore = false)
        }
        val viewModel = SearchViewModel()

        viewModel.updateQuery("cat")
        awaitUntil { viewModel.feedItems.value.isNotEmpty() }
        assertEquals(listOf("s1"), viewModel.feedItems.value.map { it.itemId })

        // Calling setLoading(true) is what fetches the next page here.
        viewModel.setLoading(true)
        awaitUntil { viewModel.feedItems.value.size == 2 }
        assertEquals(listOf("s1", "s2"), viewModel.feedItems.value.map { it.itemId })
        // The second page said has_more false, so contentHasMore ends false.
        assertEquals(false, viewModel.contentHasMore.value)
    }

    @Test
    fun reportedStoryLeavesTheResults() {
        LocalServer.serve { path, _ -> if (path == "stories/search") page(listOf("s1", "s2"), hasMore = false) else null }
        val viewModel = SearchViewModel()
        viewModel.updateQuery("cat")
        awaitUntil { viewModel.feedItems.value.isNotEmpty() }

        // Emitted on the app-wide bus with item type 1, which matches each page's item_type, and
        // id s1.
        AppEvents.emit(ItemEvent.ItemReported(1, "s1"))
        awaitUntil { viewModel.feedItems.value.size == 1 }

        assertEquals(listOf("s2"), viewModel.feedItems.value.map { it.itemId })
    }

    @Test
    fun aStoryTheNextPageRepeatsIsListedOnce() {
        val pages = AtomicInteger()
        LocalServer.serve { path, _ ->
            if (path != "stories/search") null
            else if (pages.incrementAndGet() == 1) page(listOf("s1", "s2"), hasMore = true)
            else page(listOf("s2", "s3"), hasMore = false)
        }
        val viewModel = SearchViewModel()
        viewModel.updateQuery("cat")
        awaitUntil { viewModel.feedItems.value.isNotEmpty() }

        viewModel.setLoading(true)
        // Waits on has_more rather than on a list size, because the size is what is being checked.
        awaitUntil { viewModel.contentHasMore.value == false }

        // Three items, not four: the s2 that appears on both pages is kept once, in its first
        // position.
        assertEquals(listOf("s1", "s2", "s3"), viewModel.feedItems.value.map { it.itemId })
    }

    private fun page(ids: List<String>, hasMore: Boolean): String {
        val items = ids.joinToString(",") { """{"item_type":1,"item_id":"$it","story":{"story_id":"$it"}}""" }
        // next_cursor is c followed by the last id, for example cs1 for a page ending in s1. ids
        // must not be empty, since last() throws on an empty list.
        return """{"code":0,"data":{"items":[$items],"next_cursor":"c${ids.last()}","has_more":$hasMore}}"""
    }
}
