/*
 * Loads one page of the content feed for a keyword and cursor. The result is applied to
 * SearchViewModel state only while the coroutine is active and the query is unchanged.
 */
package app.feed

import app.home.search.HomeSearchUseCase
import app.home.search.SearchFailure
import app.home.search.SearchSuccess
import app.model2.toFeedCardItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.update

// loadFeedPage 协程主体。
// 实现"接收搜索结果 → 转 ItemInfo → 合并 feedItems → 更新 cursor/hasMore → 推送 FeedLoaded"。
private suspend fun SearchViewModel.loadFeedPage(
    scope: CoroutineScope,
    key: String,
    cursor: String,
    silent: Boolean,
) {
    when (val result = searchContentUseCase.search(
        HomeSearchUseCase.SearchRequest(keyword = key, cursor = cursor),
    )) {
        is SearchSuccess -> {
            scope.ensureActive()
            // A response for an older query is dropped before any state changes.
            if (query != key) return

            val data = result.data
            val incoming = data.items.mapNotNull { item ->
                item.toFeedCardItem(reqId = data.reqId, isRec = data.isRec)
            }
            // Appends the page and keeps the first item for each source, so an item repeated on a
            // later page stays where it first appeared.
            feedItems.update { old ->
                (old + incoming).distinctBy { it.source }
            }
            feedCursor = data.nextCursor.orEmpty()
            // Paging stops when the next cursor is missing, even if hasMore is true.
            feedHasMore.value = data.hasMore && feedCursor.isNotEmpty()
            isSearching.value = false
            uiState.update { old -> old.copy(isContentLoading = false) }
            actionQueue.onFeedLoaded()
        }

        is SearchFailure -> {
            scope.ensureActive()
            if (query != key) return
            isSearching.value = false
            uiState.update { old -> old.copy(isContentLoading = false) }
            // Silent loads still clear the loading flags but report no failure.
            if (!silent) {
                actionQueue.onSearchFailed(result.message)
            }
        }
    }
}
