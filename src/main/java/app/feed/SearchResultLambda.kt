/*
 * Runs the first user search for a keyword. It replaces the user list and resets userCursor and
 * roleCursor, dropping a response if the coroutine was cancelled or the query has changed.
 */
package app.feed

import app.home.search.SearchUsersUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.update

// observeSearchResult 协程主体。
// 实现"对当前 query 发起首次搜索 → 填充 users + 重置游标"。
private suspend fun SearchViewModel.observeSearchResult(
    scope: CoroutineScope,
    keyword: String,
) {
    when (val result = searchUsersUseCase.execute(SearchUsersUseCase.SearchRequest(keyword = keyword))) {
        is SearchUsersUseCase.SearchResult.Success -> {
            scope.ensureActive()
            if (query != keyword) return
            userCursor = result.data.reqId.orEmpty()
            // A null or blank searchKeyword falls back to the typed keyword.
            roleCursor = result.data.searchKeyword?.takeIf { it.isNotBlank() } ?: keyword
            uiState.update {
                it.copy(
                    users = result.data.users?.items.orEmpty().distinctBy { user -> user.userId },
                    userHasMore = result.data.users?.hasMore == true,
                    isUsersLoading = false,
                    errorMessage = null,
                )
            }
        }
        is SearchUsersUseCase.SearchResult.Failed -> {
            scope.ensureActive()
            if (query != keyword) return
            // On failure the list is cleared, so users from an earlier query never appear next to
            // this error.
            uiState.update {
                it.copy(
                    users = emptyList(),
                    userHasMore = false,
                    isUsersLoading = false,
                    errorMessage = result.message,
                )
            }
        }
    }
}
