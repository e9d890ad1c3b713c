/*
 * Loads page 1 of topics into the view model's topic list and UI state. It uses the view model's
 * needFirstPage flag as a guard, so only the first call, or a call made after an error page,
 * starts a request.
 */
package app.lazylist

import androidx.lifecycle.viewModelScope
import app.topic.usecase.TopicListResult
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import lacp.LogUtils

// 加载第一页数据的内部实现
//处理首次加载或重新加载第一页的逻辑
class TopicFirstPageLoader(
    private val viewModel: TopicViewModel
) {

    suspend fun load(){
        when {

     
            // Once a load has started the flag stays true, so later calls do nothing unless the
            // last attempt ended on the error page. In that case the flag is cleared and load runs
            // again in viewModelScope, where it reaches the else branch.
            viewModel.needFirstPage -> {
                val currentState = viewModel.uiStateFlow.value

       
                if(currentState.isErrorPage){
                    viewModel.needFirstPage = false
                    viewModel.viewModelScope.launch { load() }
                    return
                }else{
                    return
                }
            }
            else -> {
                // Set before the request so that a second call made during the delay or the
                // request returns early instead of fetching page 1 twice.
                viewModel.needFirstPage = true

                viewModel.uiStateFlow.update {
                    it.copy(isLoading = true, isErrorPage = false)
                }
                delay(50)
                when (val result = viewModel.getTopicListUseCase.execute(page = 1, pageSize = 5)) {
                    is TopicListResult.Success -> {
                        // This replaces the list rather than appending to it, because page 1 is
                        // the new start; distinctBy keeps the first topic for each topicId.
                        viewModel.topicListFlow.value = result.topics.distinctBy { it.topicId }

                        viewModel.uiStateFlow.update {
                            it.copy(
                                isLoading = false,
                                hasMore = result.hasMore,
                                currentPage = 1
                            )
                        }

                        LogUtils.debug("TopicViewModel", "加载成功: ${result.topics.size} 个话题, hasMore=${result.hasMore}")
                    }

                    is TopicListResult.Error -> {
                        viewModel.uiStateFlow.update {
                            // Setting isErrorPage to true is what lets the next load call retry
                            // instead of returning early.
                            it.copy(isLoading = false, isErrorPage = true)
                        }
                        LogUtils.debug("TopicViewModel", "加载失败: ${result.message}")
                    }
                }
            }
        }
    }
}
