/*
 * Reloads the topic detail from scratch. It raises the loading animation flag, waits 50 ms, and
 * then requests the detail. On success it replaces the story list, UI state, paging flag and
 * cursor. The stored topItemsNextCursor becomes currentTopicId, which LoadMoreStories then sends
 * to fetch the next page.
 */
package topic.detail

import app.raltaren.isAppVersionEnable
import lacp.AppLogger
import app.model2.FeedItemMapper
import app.model2.ItemInfo
import app.topic.usecase.DetailResult
import app.toast.ToastUtils2
import app.util.safeSize
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

internal class RefreshTopicDetailLambda(
    private val viewModel: TopicDetailViewModel,
) {

    /** Pull-to-refresh topic detail and replace the current story list. */
    suspend fun refresh() {
        viewModel.uiStateFlow.update { it.copy(showLoadingMoreAnim = true) }
        delay(50)

        when (
            val result = viewModel.getTopicDetailUseCase.execute(
                source = viewModel.source,
                referrer = viewModel.referrer,
            )
        ) {
            is DetailResult.DetailSuccess -> {
                // Reported-show ids are cleared before the list is rebuilt from the fresh
                // response.
                viewModel.reportedGroupShowIds.clear()
                val data = result.data

                viewModel.canLoadMoreFlow.update { data.topItemsHasMore }
                viewModel.uiStateFlow.update {
                    it.copy(
                        topicItem = data,
                        enableShowBottomButton = data.buttonRoute.isAppVersionEnable(),
                        enableShowTopicBanner = data.banner?.route.isAppVersionEnable()
                    )
                }

                // Unlike load-more, the old list is discarded rather than merged, and null
                // topItems gives an empty list.
                viewModel.storiesFlow.update {
                    data.topItems.orEmpty()
                        .mapNotNull(FeedItemMapper::toFeedCardItem)
                        .distinctBy(ItemInfo::source)
                }

                viewModel.currentTopicId = data.topItemsNextCursor
                viewModel.uiStateFlow.update { it.copy(showLoadingMoreAnim = false) }

                AppLogger.logD("刷新成功: ${data.topItems.safeSize} 个内容", "TopicDetailViewModel")
            }
            is DetailResult.DetailError -> {
                // On failure only the animation flag is reset, while the existing stories, cursor
                // and canLoadMoreFlow are kept.
                viewModel.uiStateFlow.update { it.copy(showLoadingMoreAnim = false) }
                ToastUtils2.shortToast(result.message)
            }
        }
    }
}
