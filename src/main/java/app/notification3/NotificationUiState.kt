package app.notification3

import com.callelor.moment.common.bean.push.NotificationData

/**
 * 通知列表UI状态
 */
data class NotificationUiState(
    val isLoading: Boolean = false,
    val isError: Boolean = false,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val showLoadingMoreAnim: Boolean = false,
    val hasMore: Boolean = false,
    val notifications: List<NotificationData> = emptyList(),
    val notificationsLastUpdateTime: Long = 0L,
    val currentPage: Int = 1,
    val errorMessage: String? = null,
    /** Whether a failed load-more shows its message; set while that load runs. */
    val showError: Boolean = false
)
