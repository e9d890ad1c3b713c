/*
 * Immutable snapshot of the home feed's loading and pagination flags. Its defaults describe a
 * first load in progress, with more pages assumed available.
 */
package app.home

data class HomeUiState(
    val isLoading: Boolean = true,  // 初始加载状态
    val isRefresh: Boolean = false,     // 刷新状态
    val isLoadingMore: Boolean = false,  // 接口加载更多状态
    val shouldTriggerRefreshAnimation: Boolean = false,
    val manualHasNext: Boolean = true, // 是否有更多数据
    val loadMoreFailed: Boolean = false,
    val loadMoreErrorMsg: String? = null,
    val fenbeLixOnly: Boolean = false,
    val shouldShowFenbeLixSwipeGuide: Boolean = false,
)
