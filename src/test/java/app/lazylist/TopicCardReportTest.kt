/*
 * Loads a topic card with two stories into TopicCardViewModel, emits an ItemReported event for the
 * first story through AppEvents, and checks that only the second story remains in feedItemsFlow.
 */
package app.lazylist

import android.os.Looper
import app.event2.AppEvents
import app.event2.ItemEvent
import com.callelor.moment.common.bean.feed.FeedItem
import com.callelor.moment.common.bean.topic.TopicItem
import com.callelor.moment.common.bean.user.BaseStory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import topic.widget.TopicCardEvent

@RunWith(RobolectricTestRunner::class)
class TopicCardReportTest {

    @Test
    fun reportedStoryLeavesTheTopicCard() {
        val viewModel = TopicCardViewModel()
        val stories = listOf("s1", "s2").map { FeedItem(itemType = 1, itemId = it, story = BaseStory(storyId = it)) }
        viewModel.event(TopicCardEvent.LoadItem(TopicItem(topItems = stories)))
        shadowOf(Looper.getMainLooper()).idle()
        val reported = viewModel.feedItemsFlow.value.first()

        // The event carries the index and id of the reported item as read back from the flow, not
        // values built by the test.
        AppEvents.emit(ItemEvent.ItemReported(reported.index, reported.itemId))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("s2"), viewModel.feedItemsFlow.value.map { it.itemId })
    }
}
