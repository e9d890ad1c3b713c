/*
 * Fetches the page after uiState's currentPage and appends it to the topic list without
 * duplicates. The loading-more flags are cleared whatever the result, and showError decides
 * whether a failure shows a toast.
 */
package app.lazylist

import app.toast.ToastUtils2
import app.topic.usecase.TopicListResult
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import lacp.LogUtils

//处理加载更多数据的逻辑，支持自动重试和手动触发
class TopicNextPageLoader(
    private val viewModel: TopicViewModel,
    private val showError: Boolean
) {
    suspend fun load(){
        delay(50)
        // Example: with currentPage 2 this requests page 3, and currentPage becomes 3 only on
        // success, so a failed page is requested again next time.
        val nextPage = viewModel.uiStateFlow.value.currentPage + 1

        when (val result = viewModel.getTopicListUseCase.execute(page = nextPage, pageSize = 5)) {
            is TopicListResult.Success -> {
                val topics = result.topics

                // distinctBy keeps the earlier copy, so a topic that moved into the next page
                // between requests stays at its old position.
                viewModel.topicListFlow.update { currentList ->
                    (currentList + topics).distinctBy { it.topicId }
                }

                viewModel.uiStateFlow.update {
                    it.copy(
                        isLoadingMore = false,
                        showLoadingMoreAnim = false,
                        hasMore = result.hasMore,
                        currentPage = nextPage
                    )
                }

                LogUtils.debug("TopicViewModel", "加载更多成功: +${topics.size} 个话题, 总计 ${viewModel.topicListFlow.value.size}")
            }

            is TopicListResult.Error -> {
                if(showError){
                    ToastUtils2.shortToast(result.message)
                }

                viewModel.uiStateFlow.update {
                    // currentPage and hasMore are left unchanged on error.
                    it.copy(isLoadingMore = false, showLoadingMoreAnim = false)
                }

            }
        }
    }
}
