/*
 * Drives TopicCardViewModel against the local server's aggregation/items answer. One test starts
 * from a topic with one top item and a next cursor, and checks that the next page adds only the
 * story not already held. The other starts from an empty topic whose first page fails; it checks
 * that commentState holds the server's msg and storyState is false, then retries with
 * ViewAppeared. Privacy is agreed before each test.
 */
package app.lazylist

import com.callelor.moment.common.bean.feed.FeedItem
import com.callelor.moment.common.bean.topic.TopicItem
import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.utils.helper.ConfigHelper
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import testing.LocalServer
import testing.awaitUntil
import topic.widget.TopicCardEvent

/** A topic card on the feed pages its stories from the server's aggregation list. */
@RunWith(RobolectricTestRunner::class)
class TopicCardViewModelTest {

    @Before
    fun agreeToPrivacy() {
        ConfigHelper.setPrivacyAgree()
    }

    @Test
    fun nextPageIsAppendedWithoutRepeats() {
        LocalServer.serve { path, _ ->
            if (path == "aggregation/items") {
                """{"code":0,"data":{"items":[${story("s1")},${story("s2")}],"has_more":false}}"""
            } else null
        }
        val viewModel = TopicCardViewModel()
        val first = FeedItem(itemType = 1, itemId = "s1", story = BaseStory(storyId = "s1"))
        viewModel.event(TopicCardEvent.LoadItem(TopicItem(topicId = "t1", topItems = listOf(first), topItemsNextCursor = "c1")))
        idle()

        // After setLoading(false) the test waits for storyState to be false, then expects exactly
        // one aggregation/items request.
        viewModel.setLoading(false)
        awaitUntil { !viewModel.storyState.value }

        assertEquals(1, LocalServer.requests.count { it == "aggregation/items" })
        // The server page repeats s1, which the card already held from topItems, so the expected
        // list has s1 only once.
        assertEquals(listOf("s1", "s2"), viewModel.feedItemsFlow.value.map { it.itemId })
        assertFalse(viewModel.feedState.value)
    }

    @Test
    fun failedFirstPageShowsTheMessageAndCanBeRetried() {
        // The serve lambda captures this var, so setting it to false makes the same server answer
        // with a page on the retry.
        var failing = true
        LocalServer.serve { path, _ ->
            when {
                path != "aggregation/items" -> null
                failing -> """{"code":500,"msg":"busy"}"""
                else -> """{"code":0,"data":{"items":[${story("s1")}],"has_more":true}}"""
            }
        }
        val viewModel = TopicCardViewModel()
        viewModel.event(TopicCardEvent.LoadItem(TopicItem(topicId = "t1")))
        idle()

        viewModel.event(TopicCardEvent.ViewAppeared)
        awaitUntil { viewModel.commentState.value != null }
        assertEquals("busy", viewModel.commentState.value)
        assertFalse(viewModel.storyState.value)

        failing = false
        viewModel.event(TopicCardEvent.ViewAppeared)
        awaitUntil { viewModel.feedItemsFlow.value.isNotEmpty() }
        assertEquals(listOf("s1"), viewModel.feedItemsFlow.value.map { it.itemId })
        assertEquals(null, viewModel.commentState.value)
    }

    private fun story(id: String) = """{"item_type":1,"item_id":"$id","story":{"story_id":"$id"}}"""

    private fun idle() = ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
}
