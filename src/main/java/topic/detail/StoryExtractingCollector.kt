/*
 * Adapts a collector of stories to accept item lists, passing on only the stories of items that
 * resolve to a story feed item.
 */
package topic.detail

import app.model2.storyFeedItemOrNull
import app.model2.ItemInfo
import com.callelor.moment.common.bean.user.BaseStory
import kotlinx.coroutines.flow.FlowCollector

internal class StoryExtractingCollector(
    private val downstream: FlowCollector<List<BaseStory>>
) : FlowCollector<List<ItemInfo>> {
    override suspend fun emit(value: List<ItemInfo>) {
        // Items without one are dropped, so an empty list may be emitted.
        downstream.emit(value.mapNotNull { it.storyFeedItemOrNull()?.story })
    }
}
