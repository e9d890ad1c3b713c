/*
 * Reloads page 1 for pull-to-refresh, replacing the topic list and resetting currentPage to 1 on
 * success, or showing the error message as a toast on failure. isRefreshing is set for the whole
 * attempt and cleared on every exit path after it is set.
 */
package app.lazylist

import app.toast.ToastUtils2
import app.topic.usecase.TopicListResult
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import lacp.LogUtils

//处理下拉刷新的逻辑
class TopicRefresher(private val viewModel: TopicViewModel) {

    suspend fun refresh(){
        //防止重复刷新
        if (viewModel.uiStateFlow.value.isRefreshing) return

        // Set before the delay so that a second refresh call arriving meanwhile returns at the
        // check above.
        viewModel.uiStateFlow.update { it.copy(isRefreshing = true) }

        delay(50)

        // Checked after the delay: if a first-page or next-page load is running, the refresh is
        // dropped rather than racing it on the topic list.
        if (viewModel.uiStateFlow.value.isLoading || viewModel.uiStateFlow.value.isLoadingMore) {
            viewModel.uiStateFlow.update { it.copy(isRefreshing = false) }
            LogUtils.debug("TopicViewModel", "正在加载中，跳过刷新")
            return
        }

        when (val result = viewModel.getTopicListUseCase.execute(page = 1, pageSize = 5)) {
            is TopicListResult.Success -> {
                // Called only on success, before the list is replaced.
                viewModel.clearReportedTopicIds()
                val topics = result.topics

                viewModel.topicListFlow.value = topics.distinctBy { it.topicId }

                viewModel.uiStateFlow.update {
                    it.copy(
                        isRefreshing = false,
                        hasMore = result.hasMore,
                        currentPage = 1
                    )
                }

                LogUtils.debug("TopicViewModel", "刷新成功: ${topics.size} 个话题")
            }

            is TopicListResult.Error -> {
                // The existing list and currentPage are kept on failure.
                viewModel.uiStateFlow.update { it.copy(isRefreshing = false) }
                ToastUtils2.shortToast(result.message)
            }
        }
    }
}
