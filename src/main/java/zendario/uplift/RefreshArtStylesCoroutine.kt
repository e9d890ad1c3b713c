/*
 * Reloads art styles for one source through the view model's repository and writes the result back
 * into the view model's shared state. The loading flag is set first. On success, drafts are merged
 * into the styles, the style list is replaced, the session version is bumped, paging is reset from
 * the response cursor, the flag is cleared, the refresh time is stamped, and the optional callback
 * runs last. On failure, only the flag is cleared and the error message is stored and logged, and
 * the callback is not called.
 */
package zendario.uplift

import kotlinx.coroutines.flow.update
import lacp.AppLogger
import network.ApiResult.LoadResult

private class RefreshArtStylesCoroutine(
    private val viewModel: QuateVikSharedViewModel,
    private val sourceId: String,
    private val onComplete: (() -> Unit)?
) {
    suspend fun refresh() {
        viewModel.loadState.update { it.copy(isLoadingArtStyles = true) }
        // The repository switches to the IO dispatcher itself
        when (val result = viewModel.appRepository.loadArtStyles(sourceId)) {
            is LoadResult.Success -> {
                val apiResponse = result.data

                // Only the last 15 characters of each cover URL are logged, which keeps the
                // summary short; a missing cover logs as null.
                val draftsSummary = apiResponse.drafts.map { "${it.styleId}:${it.draftStatus}:${it.coverImage?.url?.takeLast(15)}" }
                AppLogger.logE("refreshArtStyles: API success, drafts=$draftsSummary", "QuateVikSharedViewModel")

                val mergedStyles = viewModel.mergeDraftsIntoStyles(apiResponse.styles, apiResponse.drafts)

                val mergedSummary = mergedStyles.filter { it.isDraft }.map { "${it.style_id}:${it.style_icon?.takeLast(15)}" }
                AppLogger.logE("refreshArtStyles: merged drafts=$mergedSummary", "QuateVikSharedViewModel")

                viewModel.styles.value = mergedStyles
                viewModel.sessionVersion++

                viewModel.pagingState.value = QuateVikPagingState(
                    sourceId = sourceId,
                    nextCursor = apiResponse.nextCursor,
                    hasNext = apiResponse.hasNext && !apiResponse.nextCursor.isNullOrBlank(),
                    isLoadingMore = false
                )
                viewModel.loadState.update { it.copy(isLoadingArtStyles = false) }
                viewModel.lastRefreshTime = System.currentTimeMillis()

                // The callback runs after all state is written, so it sees the new styles, paging
                // and refresh time.
                onComplete?.invoke()
            }

            is LoadResult.Failure -> {
                viewModel.loadState.update {
                    it.copy(isLoadingArtStyles = false, errorMessage = result.message)
                }
                AppLogger.logE("加载艺术风格失败: " + result.message, "QuateVikSharedViewModel")
            }
        }
    }
}
