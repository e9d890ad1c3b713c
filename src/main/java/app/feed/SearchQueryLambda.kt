/*
 * Loads the next page of users for a keyword from a given cursor and merges it into the UI state.
 * A response is ignored if the coroutine was cancelled or the query has changed.
 */
package app.feed

import app.home.search.SearchUsersUseCase
import app.toast.ToastUtils2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.update

// runSearchQuery 协程主体。
// 实现"按 query 和游标加载更多用户 → 合并去重更新 UI → 处理失败"。
private suspend fun SearchViewModel.runSearchQuery(
    scope: CoroutineScope,
    keyword: String,
    cursor: String,
) {
    when (val result = searchUsersUseCase.execute(
        SearchUsersUseCase.SearchRequest(keyword = keyword, cursor = cursor),
    )) {
        is SearchUsersUseCase.SearchResult.Success -> {
            scope.ensureActive()
            if (query != keyword) return
            // Each cursor moves only when the response carries a value for it. A null reqId or a
            // blank searchKeyword keeps the earlier cursor.
            result.data.reqId?.let { userCursor = it }
            result.data.searchKeyword?.takeIf { it.isNotBlank() }?.let { roleCursor = it }
            // The new users are appended and deduplicated by userId, keeping the earlier copy. A
            // missing users block counts as hasMore false.
            uiState.update {
                it.copy(
                    users = (it.users.orEmpty() + result.data.users?.items.orEmpty()).distinctBy { user -> user.userId },
                    userHasMore = result.data.users?.hasMore == true,
                    isLoadingMoreUsers = false,
                    showLoadingMoreUsersAnim = false,
                    errorMessage = null,
                )
            }
        }
        is SearchUsersUseCase.SearchResult.Failed -> {
            scope.ensureActive()
            if (query != keyword) return
            // The flag is read before the update below clears it, so the toast appears only for a
            // visible load-more.
            if (uiState.value.showLoadingMoreUsersAnim) {
                ToastUtils2.shortToast(result.message)
            }
            uiState.update {
                it.copy(
                    isLoadingMoreUsers = false,
                    showLoadingMoreUsersAnim = false,
                    errorMessage = result.message,
                )
            }
        }
    }
}
