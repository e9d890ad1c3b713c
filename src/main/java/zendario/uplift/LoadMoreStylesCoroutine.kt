/*
 * Fetches the next page of art styles for the shared view model and merges it into that model's
 * state only if the paging session that started the request is still current. A success appends
 * the new items without duplicates and advances the cursor, while a failure only clears the
 * loading flag. Callers must set isLoadingMore and capture the cursor and sessionVersion before
 * calling, as loadMoreArtStyles does.
 */
package zendario.uplift

import app.config2.ConfigLoader
import kotlinx.coroutines.flow.update
import lacp.AppLogger

private const val TAG = "QuateVikSharedViewModel"

internal suspend fun QuateVikSharedViewModel.loadMoreStylesCoroutine(pagingSnapshot: QuateVikPagingState, requestCursor: String, sessionVersionSnapshot: Long) {
            // The anchor is captured at request time, so a reset that replaces paginationState
            // makes the later comparison fail.
            val sessionId = pagingSnapshot.anchorStyleId

            when (val res = repository.getArtStylesNextPage(requestCursor, sessionId)) {
                is ConfigLoader.LoadResult.Success -> {
                    val payload = res.data
                    // 会话校验：忽略迟到的结果（版本/游标/锚点不匹配）
                    val currentPs = paginationState.value
                    val isStale = sessionVersion != sessionVersionSnapshot ||
                            currentPs.nextCursor != requestCursor ||
                            currentPs.anchorStyleId != sessionId
                    if (isStale) {
                        AppLogger.logE("loadMoreArtStyles ignored stale page: cursor=$requestCursor", TAG)
                        // Returning here leaves paginationState untouched, so whichever refresh or
                        // reset replaced it keeps control of its own flags.
                        return
                    }
                    // 追加 styles
                    styles.update { current -> appendPagedStyles(current, payload.styles) }
                    // 更新分页态
                    paginationState.update { ps ->
                        ps.copy(
                            nextCursor = payload.nextCursor,
                            hasNext = payload.hasNext && !payload.nextCursor.isNullOrBlank(),
                            isLoadingMore = false
                        )
                    }
                }
                is ConfigLoader.LoadResult.Failure -> {
                    // The check runs inside update, so it is judged against the exact state being
                    // replaced, and a stale failure returns that state unchanged.
                    paginationState.update { ps ->
                        if (sessionVersion != sessionVersionSnapshot ||
                            ps.nextCursor != requestCursor ||
                            ps.anchorStyleId != sessionId
                        ) {
                            ps
                        } else {
                            ps.copy(isLoadingMore = false)
                        }
                    }
                    AppLogger.logE("loadMoreArtStyles failed: ${res.message}", TAG)
                }
            }
        
}
