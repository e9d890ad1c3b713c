/*
 * An immutable snapshot of the friends feed's loading, paging and error state. The defaults
 * describe a first load in progress, with more data assumed.
 */
package friends

data class FriendsUiState(
    val isLoading: Boolean = true,  // 首次加载状态
    val isRefresh: Boolean = false,  // 刷新状态
    val isLoadingMore: Boolean = false, // 加载更多状态
    val hasMore: Boolean = true,        // 是否还有更多数据
    val shouldTriggerRefreshAnimation: Boolean = false,     // 是否要触发底部刷新动画
    val error: String? = null,   // 错误信息
    val loadMoreFailed: Boolean = false,   // 是否加载更多失败
    val loadMoreErrorMsg: String? = null   // 加载更多失败的错误信息
)
