/*
 * Adapts a story collector to take ItemInfo lists. For each list it emits only the stories of the
 * story-feed items and skips every other item.
 */
package app.feed

import app.model2.ItemInfo
import app.model2.storyFeedItemOrNull
import com.callelor.moment.common.bean.user.BaseStory
import kotlinx.coroutines.flow.FlowCollector

class StoryFeedCollector(
    private val downstream: FlowCollector<List<BaseStory>>,
) : FlowCollector<List<ItemInfo>> {
    override suspend fun emit(value: List<ItemInfo>) {
        downstream.emit(value.mapNotNull { item -> item.storyFeedItemOrNull()?.story })
    }
}
