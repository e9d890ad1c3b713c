/*
 * Works-list flags for refreshing, loading more, remaining pages and auto-loading.
 */
package app.profile

data class ProfileWorksPagingState(
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = false,
    val canAutoLoadMore: Boolean = false
)
