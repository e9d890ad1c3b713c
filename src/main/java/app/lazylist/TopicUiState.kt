/*
 * Holds the topic screen's loading, error and paging flags, which are replaced as a whole through
 * copy whenever state changes.
 */
package app.lazylist

data class TopicUiState(
    val isLoading: Boolean = true,  // 正在加载中,普通文字显示loading
    val isRefreshing: Boolean = false,  // 正在刷新页面
    val isErrorPage: Boolean = false,  // 错误页面
    val isLoadingMore: Boolean = false,  // 正在加载更多
    val showLoadingMoreAnim: Boolean = false, // 是否显示加载更多动画
    val hasMore: Boolean = false,  // 是否还有更多数据
    val currentPage: Int = 0
)
