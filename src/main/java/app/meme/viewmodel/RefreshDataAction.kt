/*
 * Reloads meme templates from page 1 and replaces the list in the MemeViewModel state. It does
 * nothing while a page or load-more request is running. Otherwise it clears shownTemplateIds and
 * keeps isRefreshing raised while the request is in flight. On success it resets currentPage and
 * the load-more flags. On error it shows a toast and keeps the old list.
 */
package app.meme.viewmodel

import lacp.LogUtils
import app.selnetra.StoryTemplateItem
import app.meme.usecase.MemeTemplatesResult
import app.toast.ToastUtils2
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

class RefreshDataAction(private val viewModel: MemeViewModel) {
    suspend operator fun invoke() {
        val currentState = viewModel.mutableUiState.value
        if (currentState.isLoadingPage || currentState.isLoadingMore) {
            LogUtils.debug("MemeViewModel", "refreshData() -> skipped, isLoadingPage: ${currentState.isLoadingPage}, isLoadingMore: ${currentState.isLoadingMore}")
            // Returns before touching any state, so isRefreshing is never raised while another
            // load is running.
            return
        }

        // This is cleared before the request, so it stays empty even if the request fails.
        viewModel.shownTemplateIds.clear()

        LogUtils.debug("MemeViewModel", "refreshData() -> setting isRefreshing = true")
        viewModel.mutableUiState.update { it.copy(isRefreshing = true) }

        delay(50)

        LogUtils.debug("MemeViewModel", "refreshData() -> executing useCase for page 1")
        when (val result = viewModel.loadPageUseCase.execute(1)) {
            is MemeTemplatesResult.Error -> {
                LogUtils.error("MemeViewModel", "refreshData() -> Error: ${result.message}, errorCode: ${result.errorCode}")
                // Unlike load-more, this toast does not check isErrorToastEnabled.
                ToastUtils2.shortToast(result.message)

                viewModel.mutableUiState.update { state ->
                    state.copy(
                        isRefreshing = false
                    )
                }
            }

            is MemeTemplatesResult.Success -> {
                val response = result.data
                val newItems: List<StoryTemplateItem>? = response.templates
                val newSize = newItems?.size ?: 0
                LogUtils.debug("MemeViewModel", "refreshData() -> Success, received $newSize templates, resetting to page 1")
                // Use page from API response, fallback to 1
                val newPage = response.page ?: 1
                viewModel.currentPage = newPage

                viewModel.mutableUiState.update { state ->
                    val list: List<StoryTemplateItem> = response.templates ?: emptyList()
                    state.copy(
                        templateList = list.distinctBy { it.uniqueKey() },
                        isRefreshing = false,
                        hasMore = newSize > 0,
                        loadMoreFailed = false,
                        showLoadingMoreAnim = false
                    )
                }
            }
        }
    }
}
