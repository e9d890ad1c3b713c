/*
 * Refreshes the story cards in the profile feed. It records the requested ids on the view model
 * and fetches them as type-1 items through the batch use case. It then rewrites the feed through
 * updateFeedItems, using attachStories to merge the results. Use-case errors and thrown exceptions
 * are only logged, so the feed stays as it was.
 */
package profile

import app.model2.ItemInfo
import app.model2.StoryFeedCardItem
import com.callelor.moment.common.bean.feed.FeedItemBatchRequestItem
import com.callelor.moment.common.bean.user.BaseStory
import lacp.AppLogger
import miio.UseCaseResult

class RefreshStoriesLambda(
    private val items: List<String>,
    private val viewModel: UserProfileViewModel
) {
    companion object {
        // Drops invalid story cards and swaps in the freshly fetched story where one exists.
        fun attachStories(
            storyIds: Set<String>,
            storyResults: Map<String, BaseStory>,
            fallback: List<ItemInfo>
        ): List<ItemInfo> {
            val result = mutableListOf<ItemInfo>()
            for (item in fallback) {
                if (item is StoryFeedCardItem) {
                    // An id listed as invalid removes the card even if a fresh story was also
                    // returned for it.
                    if (storyIds.contains(item.itemId)) {
                        continue
                    }
                    val story = storyResults[item.itemId]
                    // Only the nested story is swapped, and copy keeps the other card fields.
                    // Example: fallback [A with story s1, non-story X], storyResults {A: s2},
                    // storyIds {} gives [A with s2, X].
                    result.add(
                        if (story != null) item.copy(storyFeedItem = item.storyFeedItem.copy(story = story))
                        else item
                    )
                } else {
                    result.add(item)
                }
            }
            return result
        }
    }

    suspend fun invoke() {
        // An empty list returns before storyItems is overwritten or any request is sent.
        if (items.isEmpty()) return
        viewModel.storyItems = items
        try {
            // The same itemType 1 is used for the request and for both response filters below, so
            // only matching entries are read back.
            val requestItems = ArrayList(items.map {
                FeedItemBatchRequestItem(itemType = 1, itemId = it)
            })
            when (val result = viewModel.batchStoryUseCase.fetchBatchItems(requestItems)) {
                is UseCaseResult.Success -> {
                    val response = result.feedResponse
                    // Entries whose story is null are skipped, and on duplicate ids toMap keeps
                    // the last one.
                    val storyResults = response.items
                        .filter { it.itemType == 1 }
                        .mapNotNull { item -> item.story?.let { item.itemId to it } }
                        .toMap()
                    val storyIds = response.invalidItems
                        .filter { it.itemType == 1 }
                        .map { it.itemId }
                        .toSet()
                    // The lambda receives the current feed list, and attachStories builds a new
                    // list rather than changing that one.
                    viewModel.updateFeedItems { attachStories(storyIds, storyResults, it) }
                }
                is UseCaseResult.Error -> {
                    AppLogger.logE("刷新故事数据失败: ${result.message}")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.logE("刷新故事数据异常: ${e.message}")
        }
    }
}
