/*
 * Fetches the page after the snapshot's current page and appends its new notifications to the view
 * model's state, turning the load-more animation on before the request and off after every
 * outcome. Duplicates are removed twice: once against the snapshot and once against the live list
 * inside the atomic update. The showError argument decides whether a failure overwrites
 * errorMessage; on failure currentPage is unchanged, so the next call requests the same page
 * again.
 */
package app.notification3

import lacp.LogUtils
import app.notification2.NotificationResult
import drawable.CommonStrings
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

/**
 * Loads the next page of notifications.
 */
class LoadMoreNotificationsLambda(
    private val viewModel: NotificationViewModel,
    private val uiState: NotificationUiState,
    private val showError: Boolean
) {
    suspend operator fun invoke() {
        // The page number and duplicate check use this snapshot, taken when the lambda was built;
        // the new page is appended to the live list at the time the page arrives.
        val currentState = uiState
        val previousNotifications = currentState.notifications

        // The state's showError mirrors the argument only while loading; every outcome below
        // resets it to false.
        viewModel._uiState.update { 
            it.copy(showLoadingMoreAnim = true, showError = showError) 
        }

        try {
            delay(50)

            // With the snapshot on page 2, page 3 is requested; a stale snapshot can fetch a page
            // twice, and the id filters below absorb that.
            val nextPage = currentState.currentPage + 1
            val result = viewModel.getNotificationsUseCase.execute(nextPage)

            when (result) {
                is NotificationResult.Success -> {
                    LogUtils.debug("NotificationViewModel", "loadMoreData success: ${result.notifications.size} items")

                    // Skip notifications whose id is already in the list
                    val existingIds = previousNotifications.mapNotNull { it.notificationId }.toSet()
                    // Example: existing ids {1, 2} and a page with ids 2, 3 and null keeps 3 and
                    // null; a null id is never treated as a duplicate.
                    val newNotifications = result.notifications.filter {
                        it.notificationId == null || !existingIds.contains(it.notificationId)
                    }

                    viewModel._uiState.update {
                        it.copy(
                            notifications = it.notifications + newNotifications.filter { n -> it.notifications.none { e -> e.notificationId != null && e.notificationId == n.notificationId } },
                            currentPage = nextPage,
                            hasMore = result.hasMore,
                            showLoadingMoreAnim = false,
                            showError = false,
                            notificationsLastUpdateTime = System.currentTimeMillis()
                        )
                    }
                }
                is NotificationResult.Error -> {
                    LogUtils.error("NotificationViewModel", "loadMoreData failed: ${result.message}")
                    viewModel._uiState.update {
                        it.copy(
                            showLoadingMoreAnim = false,
                            showError = false,
                            errorMessage = if (showError) result.message else it.errorMessage
                        )
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.error("NotificationViewModel", "loadMoreData exception: ${e.message}")
            viewModel._uiState.update {
                it.copy(
                    showLoadingMoreAnim = false,
                    showError = false,
                    errorMessage = if (showError) CommonStrings.networkErrorText else it.errorMessage
                )
            }
        }
    }
}
