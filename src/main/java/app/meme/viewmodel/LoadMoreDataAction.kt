/*
 * Fetches the next page of meme templates for the shared MemeViewModel and merges it into the UI
 * state. It asks loadPageUseCase for currentPage + 1. On success it advances currentPage and
 * appends the new items. On error it only clears the loading flag and sets loadMoreFailed, leaving
 * currentPage unchanged so that a retry requests the same page.
 */
package app.meme.viewmodel

import lacp.LogUtils
import app.selnetra.StoryTemplateItem
import app.meme.usecase.MemeTemplatesResult
import app.toast.ToastUtils2
import kotlinx.coroutines.flow.update

class LoadMoreDataAction(private val viewModel: MemeViewModel) {
    suspend operator fun invoke() {
        // The delay can be cancelled, so cancelling the calling coroutine here stops the action
        // before any request is made.
        kotlinx.coroutines.delay(50)

        val nextPage = viewModel.currentPage + 1
        LogUtils.debug("MemeViewModel", "loadMoreData() -> executing useCase for page $nextPage")
        when (val result = viewModel.loadPageUseCase.execute(nextPage)) {
            is MemeTemplatesResult.Error -> {
                LogUtils.error("MemeViewModel", "loadMoreData() -> Error: ${result.message}, errorCode: ${result.errorCode}")
                if (viewModel._uiState.value.isErrorToastEnabled) {
                    ToastUtils2.shortToast(result.message)
                }

                viewModel._uiState.update { state ->
                    state.copy(
                        isLoadingMore = false,
                        loadMoreFailed = true,
                        showErrorToast = false
                    )
                }
            }

            is MemeTemplatesResult.Success -> {
                val response = result.data
                val newItems: List<StoryTemplateItem>? = response.templates
                val newSize = newItems?.size ?: 0
                LogUtils.debug("MemeViewModel", "loadMoreData() -> Success, received $newSize templates")
                // Use page from API response for subsequent pages
                val newPage = response.page ?: nextPage
                // If the response has no page, the requested page is stored instead, so
                // currentPage 2 becomes 3.
                viewModel.currentPage = newPage

                viewModel._uiState.update { state ->
                    val combined: List<StoryTemplateItem> = state.templateList + (newItems ?: emptyList())
                    val total = combined.size
                    LogUtils.debug("MemeViewModel", "loadMoreData() -> updating state, total templates: $total")
                    // HashSet.add returns false for a key already present, so the filter keeps the
                    // first item for each uniqueKey and older items win over new ones: keys [a,b]
                    // plus [b,c] give [a,b,c].
                    val seen = HashSet<Any>()
                    val deduplicated = combined.filter { item ->
                        val key = item.uniqueKey()
                        seen.add(key)
                    }
                    state.copy(
                        templateList = deduplicated,
                        isLoadingMore = false,
                        hasMore = newSize > 0,
                        loadMoreFailed = false,
                        showErrorToast = false
                    )
                }
            }
        }
    }
}
