/*
 * Logs a "group_show" event the first time each story appears on screen. Each visible grid index
 * is looked up in items by position, and entries that are out of range, are not stories or have no
 * storyId are skipped. The tracker's visibleItems set is shared state that records every story
 * already reported.
 */
package profile

import androidx.compose.foundation.lazy.grid.LazyGridItemInfo
import analytics.AppLogEventBuilder
import analytics.ContentVisibilityTracker
import app.profile.ItemViewType
import app.profile.ListItem
import kotlinx.coroutines.flow.FlowCollector

class ReportedStoryCollector(private val disabled: Boolean, private val items: List<ListItem>, private val reported: ContentVisibilityTracker, private val isMine: Boolean) : FlowCollector<List<LazyGridItemInfo>> {

    override suspend fun emit(value: List<LazyGridItemInfo>) {
        // When disabled, every emission is ignored and nothing is recorded as seen.
        if (disabled) return
        for (itemInfo in value) {
            val itemIndex = itemInfo.index
            val item = items.getOrNull(itemIndex)
            if (item == null || item.type != ItemViewType.TYPE_STORY) continue
            val story = item.story
            val groupId = story?.storyId ?: continue
            // Example: if story "a" becomes visible twice, it is added and reported only the first
            // time.
            if (!reported.visibleItems.contains(groupId)) {
                reported.visibleItems.add(groupId)
                val pageName = if (isMine) "mine" else "profile"
                AppLogEventBuilder.createEvent("group_show", "group_id", groupId).apply {
                    // A story without a creator is still reported, with an empty author_id.
                    val authorId = story.creator?.userId ?: ""
                    putString("author_id", authorId)
                    putPairs("current_page", pageName, "current_position", "default")
                }.report()
            }
        }
    }
}
