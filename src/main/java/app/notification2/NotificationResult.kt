package app.notification2

import com.callelor.moment.common.bean.push.NotificationData

/**
 * Outcome of loading one page of notifications.
 */
sealed class NotificationResult {
    data class Success(val notifications: List<NotificationData>, val hasMore: Boolean) : NotificationResult()
    data class Error(val message: String) : NotificationResult()
}
