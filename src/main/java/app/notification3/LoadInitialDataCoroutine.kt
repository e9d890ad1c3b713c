/*
 * Loads the first page of notifications into the view model's shared _uiState. It first puts the
 * state into loading, then either stores the page with its hasMore flag and load time or sets
 * isError. On success it starts refreshData in viewModelScope without waiting for it. Cancellation
 * is passed on, and any other exception ends in the same error state as a failed result.
 */
package app.notification3

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.notification2.NotificationResult
import lacp.LogUtils

/**
 * 初始加载数据
 *
 * 职责：
 * 1. 加载通知列表（第 1 页）
 * 2. 更新 UI 状态
 */
internal suspend fun NotificationViewModel.loadInitialData() {

    // 重置 UI 状态
    _uiState.update {
        // Clears isRefreshing and errorMessage along with isError, so a retry after a failure
        // starts from a clean loading state while the existing list stays shown.
        it.copy(
            isLoading = true,
            isError = false,
            isRefreshing = false,
            errorMessage = ""
        )
    }

    try {

        // 短暂延迟后再加载
        kotlinx.coroutines.delay(50)

        // 加载通知列表（第 1 页）
        when (val notifications = getNotificationsUseCase.execute(page = 1)) {
            is NotificationResult.Success -> {
                LogUtils.debug("NotificationViewModel", "loadInitialData success: ${notifications.notifications.size} items")

                // 是否还有更多数据
                val hasMoreData = notifications.hasMore

                val notificationsList = notifications.notifications
                val currentTime = System.currentTimeMillis()

                _uiState.update {
                    // currentPage is reset to 1 to match the page just loaded.
                    it.copy(
                        isLoading = false,
                        isRefreshing = false,
                        hasMore = hasMoreData,
                        notifications = notificationsList,
                        notificationsLastUpdateTime = currentTime,
                        currentPage = 1,
                        errorMessage = ""
                    )
                }

                // refreshData runs in its own coroutine, so loadInitialData returns without
                // waiting, and this function never sees its outcome.
                viewModelScope.launch {
                    refreshData()
                }
            }

            is NotificationResult.Error -> {
                LogUtils.error("NotificationViewModel", "loadInitialData failed: ${notifications.message}")
                // 标记加载失败
                _uiState.update {
                    // A failed result leaves the list and page as they were and sets isError, which
                    // shows the error page with its retry.
                    it.copy(
                        isLoading = false,
                        isError = true,
                    )
                }

            }
        }
    } catch (e: CancellationException) {
        // Rethrown before the generic catch because CancellationException is an Exception;
        // otherwise a cancelled load would be shown as an error instead of ending the coroutine.
        throw e
    } catch (e: Exception) {
        LogUtils.error("NotificationViewModel", "loadInitialData exception: ${e.message}")
        // 标记加载失败
        _uiState.update {
            // An exception from the use case or the delay leaves the list unchanged, the same as
            // an Error result.
            it.copy(
                isLoading = false,
                isError = true
            )
        }

    }
}
