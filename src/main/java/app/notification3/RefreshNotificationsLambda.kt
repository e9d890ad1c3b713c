/*
 * Reloads page 1 and replaces the whole notification list, resetting paging and clearing any error
 * on success. Both isRefreshing and isLoadingMore are raised at the start and lowered on every
 * exit path, including cancellation. Failures keep the old list and set either the use case's
 * message or the generic network error text.
 */
package app.notification3

import lacp.LogUtils
import app.notification2.NotificationResult
import drawable.CommonStrings
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

/**
 * Refreshes notifications.
 */
class RefreshNotificationsLambda(
    private val viewModel: NotificationViewModel
) {
    suspend operator fun invoke() {
        // Shows the pull-down header's spinner until the refresh ends
        viewModel._uiState.update { it.copy(isRefreshing = true, isLoadingMore = true) }

        try {
            delay(50)
            val result = viewModel.getNotificationsUseCase.execute(page = 1)
            when (result) {
                is NotificationResult.Success -> {
                    LogUtils.debug("NotificationViewModel", "refreshData success: ${result.notifications.size} items")
                    viewModel._uiState.update {
                        it.copy(
                            notifications = result.notifications,
                            currentPage = 1,
                            hasMore = result.hasMore,
                            isRefreshing = false,
                            isLoadingMore = false,
                            errorMessage = "",
                            notificationsLastUpdateTime = System.currentTimeMillis()
                        )
                    }
                }
                is NotificationResult.Error -> {
                    LogUtils.error("NotificationViewModel", "refreshData failed: ${result.message}")
                    viewModel._uiState.update {
                        // The existing notifications stay in state alongside the error message.
                        it.copy(isRefreshing = false, isLoadingMore = false, errorMessage = result.message)
                    }
                }
            }
        } catch (e: CancellationException) {
            // Flags are reset before rethrowing so a cancelled refresh does not leave the spinner
            // showing; nothing else in state changes.
            viewModel._uiState.update { it.copy(isRefreshing = false, isLoadingMore = false) }
            throw e
        } catch (e: Exception) {
            LogUtils.error("NotificationViewModel", "refreshData exception: ${e.message}")
            viewModel._uiState.update {
                it.copy(isRefreshing = false, isLoadingMore = false, errorMessage = CommonStrings.networkErrorText)
            }
        }
    }
}
