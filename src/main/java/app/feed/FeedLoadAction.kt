/*
 * Runs one search for a fixed request key and writes the result into the view model's feed items,
 * paging cursor, more-available flag and UI state. Success replaces the feed with converted items,
 * and failure clears it and stores the error message. Both branches first check that the coroutine
 * is still active and that the view model's query still equals the key, so a late response changes
 * nothing.
 */
package app.feed

import app.home.search.HomeSearchUseCase
import app.home.search.SearchFailure
import app.home.search.SearchSuccess
import app.model2.FeedCardItem
import app.model2.toFeedCardItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.update

internal class FeedLoadAction(
    private val viewModel: SearchViewModel,
    private val requestKey: String
) {
    suspend fun load(scope: CoroutineScope) {
        when (val result = viewModel.searchContentUseCase.search(
            HomeSearchUseCase.SearchRequest(requestKey = requestKey)
        )) {
            is SearchSuccess -> {
                // Throws if the scope was cancelled while the search was suspended, so a cancelled
                // load writes no state.
                scope.ensureActive()
                // Drops a stale response: a load for "cat" that returns after the query became
                // "cats" returns here without touching state.
                if (viewModel.query != requestKey) return

                val data = result.data
                // Items whose conversion yields null are skipped, and distinctBy keeps only the
                // first item for each source.
                val pagedResult: List<FeedCardItem> = data.items.mapNotNull {
                    it.toFeedCardItem(
                        requestId = data.reqId,
                        isRecommendationResult = data.isRec
                    )
                }.distinctBy { it.source }

                viewModel.feedItems.value = pagedResult
                // A null next cursor is stored as an empty string, which the next line reads as
                // having no further page.
                viewModel.cursor = data.nextCursor.orEmpty()
                // More pages are offered only when the server says so and a cursor exists, so
                // hasMore true with a null cursor gives false.
                viewModel.hasMore.value = data.hasMore && viewModel.cursor.isNotEmpty()
                viewModel.uiState.update {
                    it.copy(
                        contentHasLoaded = true,
                        isContentLoading = false,
                        contentErrorMessage = null
                    )
                }
            }

            is SearchFailure -> {
                scope.ensureActive()
                if (viewModel.query != requestKey) return

                // Clears any earlier results so the error state never shows stale items.
                viewModel.feedItems.value = emptyList()
                viewModel.hasMore.value = false
                viewModel.uiState.update {
                    it.copy(
                        contentHasLoaded = true,
                        isContentLoading = false,
                        contentErrorMessage = result.message
                    )
                }
            }
        }
    }
}
