/*
 * Runs TopicDetailViewModel directly against a local server that answers the topic and its items
 * pages. It checks what the view model's flows show for a first page, an appended next page, a
 * failed page with its server message and a retry, and a reload when the topic is opened again.
 * Each wait needs isLoading false as well as the item count, so the checks read settled state.
 */
package topic.detail

import app.state.model.TopicInitParam
import com.callelor.moment.common.bean.topic.TopicItem
import com.callelor.moment.common.utils.helper.ConfigHelper
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import testing.LocalServer
import testing.awaitUntil

/** Opening a topic shows its details and works from the server; scrolling on loads the next page. */
@RunWith(RobolectricTestRunner::class)
class TopicDetailViewModelTest {

    @Before
    fun agreeToPrivacy() {
        // Agreed before each test, ahead of any request the view model makes.
        ConfigHelper.setPrivacyAgree()
    }

    @Test
    fun openedTopicShowsServerDetailsAndWorksAndTheNextPageIsAppended() {
        // Counts items requests: the first gets s1 and s2 with more to come, and every later one
        // gets s3 and the end.
        val pages = AtomicInteger()
        LocalServer.serve { path, _ ->
            when (path) {
                "aggregation" -> """{"code":0,"data":{"topic_id":"t1","title":"Cats on server"}}"""
                "aggregation/items" ->
                    if (pages.incrementAndGet() == 1) page(listOf("s1", "s2"), hasMore = true)
                    else page(listOf("s3"), hasMore = false)
                else -> null
            }
        }
        val viewModel = TopicDetailViewModel()

        viewModel.initTopicDetail(TopicInitParam("home", TopicItem(topicId = "t1", title = "Cats")))
        awaitUntil { viewModel.stories.value.size == 2 && !viewModel.isLoading.value }
        // The server title replaces the Cats given in the open parameter.
        assertEquals("Cats on server", viewModel.uiState.value.topicItem?.title)
        assertEquals(listOf("s1", "s2"), viewModel.stories.value.map { it.itemId })

        viewModel.fetchMore()
        awaitUntil { viewModel.stories.value.size == 3 && !viewModel.isLoading.value }
        assertEquals(listOf("s1", "s2", "s3"), viewModel.stories.value.map { it.itemId })
        // has_more false on the s3 page turns load-more off and leaves no load-more in progress.
        assertEquals(false, viewModel.canLoadMore.value)
        assertEquals(false, viewModel.uiState.value.isLoadingMore)

        // The last page said there is no more: scrolling asks the server nothing further.
        val asked = LocalServer.requests.size
        viewModel.fetchMore()
        // Gives the main looper 200 ms, so any request fetchMore would start has time to be sent
        // before the count is compared.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        assertEquals(asked, LocalServer.requests.size)
    }

    @Test
    fun failedPageShowsTheServerMessageAndARetryLoadsIt() {
        // getAndSet(0) makes only the first items request fail with code 500; every later one gets
        // s1.
        val fail = AtomicInteger(1)
        LocalServer.serve { path, _ ->
            when (path) {
                "aggregation" -> """{"code":0,"data":{"topic_id":"t1","title":"Cats"}}"""
                "aggregation/items" ->
                    if (fail.getAndSet(0) == 1) """{"code":500,"msg":"busy now"}"""
                    else page(listOf("s1"), hasMore = false)
                else -> null
            }
        }
        val viewModel = TopicDetailViewModel()

        viewModel.initTopicDetail(TopicInitParam("home", TopicItem(topicId = "t1")))
        awaitUntil { viewModel.publicMessageState.value != null && !viewModel.isLoading.value }
        assertEquals("busy now", viewModel.publicMessageState.value)
        // After the failure, no work is listed.
        assertEquals(emptyList<String>(), viewModel.stories.value.map { it.itemId })

        // fetchMore serves as the retry: it asks for the page again and this time gets s1.
        viewModel.fetchMore()
        awaitUntil { viewModel.stories.value.isNotEmpty() && !viewModel.isLoading.value }
        assertEquals(listOf("s1"), viewModel.stories.value.map { it.itemId })
    }

    @Test
    fun aTopicOpenedAgainLoadsItsWorksAgain() {
        // The first items request gets s1, and later ones get s2 then s1.
        val pages = AtomicInteger()
        LocalServer.serve { path, _ ->
            when (path) {
                "aggregation" -> """{"code":0,"data":{"topic_id":"t1","title":"Cats"}}"""
                "aggregation/items" ->
                    if (pages.incrementAndGet() == 1) page(listOf("s1"), hasMore = false)
                    else page(listOf("s2", "s1"), hasMore = false)
                else -> null
            }
        }
        val viewModel = TopicDetailViewModel()
        val topic = TopicInitParam("home", TopicItem(topicId = "t1", title = "Cats"))

        viewModel.initTopicDetail(topic)
        awaitUntil { viewModel.stories.value.size == 1 && !viewModel.isLoading.value }
        // The screen opens its topic again when it comes back into view.
        viewModel.initTopicDetail(topic)
        awaitUntil { viewModel.stories.value.size == 2 && !viewModel.isLoading.value }

        // The second open replaces the list; appending would have given s1, s2, s1.
        assertEquals(listOf("s2", "s1"), viewModel.stories.value.map { it.itemId })
    }

    /**
     * Builds one items page. ids must not be empty, since the cursor is made from the last one;
     * ids s1 and s2 give next_cursor cs2.
     */
    private fun page(ids: List<String>, hasMore: Boolean): String {
        val items = ids.joinToString(",") { """{"item_type":1,"item_id":"$it","story":{"story_id":"$it"}}""" }
        return """{"code":0,"data":{"items":[$items],"next_cursor":"c${ids.last()}","has_more":$hasMore}}"""
    }
}
