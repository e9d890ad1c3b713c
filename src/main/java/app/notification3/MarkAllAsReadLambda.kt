/*
 * Asks the use case to mark every notification read, and on success sets isRead on each item in
 * state, stamps the update time, then calls clearN3DotByClick on the home view model and clears
 * the TopBannerDialogHandler2 push queue. Failures are only logged and leave state untouched.
 */
package app.notification3

import app.compose5.TopBannerDialogHandler2
import lacp.LogUtils
import app.notification2.ActionResult
import app.notification2.ActionSuccess
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update

/**
 * Marks all notifications as read.
 */
class MarkAllAsReadLambda(
    private val viewModel: NotificationViewModel
) {
    suspend operator fun invoke() {
        try {
            LogUtils.debug("NotificationViewModel", "markAllNotificationsAsRead")
            val result = viewModel.markNotificationsAsReadUseCase.markAllAsRead()

            when (result) {
                is ActionSuccess -> {
                    LogUtils.debug("NotificationViewModel", "markAllNotificationsAsRead success")
                    // The local list changes only after the use case reports success, so a failed
                    // call never shows items as read.
                    viewModel._uiState.update { currentState ->
                        val updatedNotifications = currentState.notifications.map {
                            it.copy(isRead = true)
                        }
                        currentState.copy(
                            notifications = updatedNotifications,
                            notificationsLastUpdateTime = System.currentTimeMillis()
                        )
                    }
                    
                    // These side effects run after the list update and are skipped on an error
                    // result or an exception.
                    viewModel.homeViewModel.clearN3DotByClick()
                    
                    TopBannerDialogHandler2.clearPushMessageQueue()
                }
                is ActionResult.ActionError -> {
                    LogUtils.error("NotificationViewModel", "markAllNotificationsAsRead failed: ${result.message}")
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LogUtils.error("NotificationViewModel", "markAllNotificationsAsRead exception: ${e.message}")
        }
    }
}
