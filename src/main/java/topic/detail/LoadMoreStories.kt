/*
 * Fetches the next page of topic stories with a fixed page size of 20, appends the mapped cards to
 * storiesFlow without duplicate sources, and updates the paging flags, UI state and load-more
 * callback. currentTopicId works as the paging cursor: each successful call replaces it with the
 * response's nextCursor, which the following call sends as topicId.
 */
package topic.detail

import lacp.LogUtils
import app.model2.FeedItemMapper
import app.topic.usecase.FeedResult
import app.util.safeSize
import kotlinx.coroutines.flow.update

internal class LoadMoreStories(
    private val viewModel: TopicDetailViewModel,
    private val suppressError: Boolean,
) {

    /** Load the next page of topic stories and merge it into the current list. */
    suspend fun load(){
        when (
            val result = viewModel.getTopicStoriesUseCase.execute(
                source = viewModel.source,
                pageSize = 20,
                referrer = viewModel.referrer,
                topicId = viewModel.currentTopicId,
            )
        ) {
            is FeedResult.FeedSuccess -> {
                val response = result.data
                viewModel.currentTopicId = response.nextCursor

                val newStories = response.items.mapNotNull { item ->
                    FeedItemMapper.toFeedCardItem(item, response.reqId, response.isRec)
                }

                // distinctBy keeps the first item for each source, so existing entries win over
                // repeats in the new page: current [A,B] plus new [B,C] gives [A,B,C].
                viewModel.storiesFlow.update { currentList ->
                    (currentList + newStories).distinctBy { it.source }
                }

                viewModel.canLoadMoreFlow.update { response.hasMore }
                viewModel.isLoadingMoreFlow.update { false }
                viewModel.uiStateFlow.update { it.copy(isLoadingMore = false) }

                viewModel.loadMoreCallback.onLoadSuccess()

                LogUtils.log("TopicDetailViewModel", "加载更多成功: +${newStories.safeSize} 个内容, 总计 ${viewModel.storiesFlow.value.size}")
            }
            is FeedResult.FeedError -> {
                // On error the cursor and canLoadMoreFlow keep their old values, so a later call
                // asks for the same page again.
                viewModel.isLoadingMoreFlow.update { false }
                viewModel.uiStateFlow.update { it.copy(isLoadingMore = false) }
                if (!suppressError) {
                    viewModel.loadMoreCallback.onLoadFailed(result.message)
                }
            }
        }
    }
}
