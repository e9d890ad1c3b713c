/*
 * Sends analytics events for notification clicks and shows. Clicks are sent on every call. A show
 * is skipped when its ID is already recorded in the process-wide map, which is never cleared.
 */
package app.notification3

import analytics.AppLogEventBuilder
import com.callelor.moment.common.bean.push.NotificationData
import java.util.concurrent.ConcurrentHashMap

/**
 * 统计通知点击和展示
 */
object NotificationTracker {

    /** 已上报展示的通知ID集合，避免重复上报 */
    private val reportedNotifications = ConcurrentHashMap<String, Boolean>()

    fun trackNotificationClick(data: NotificationData, currentPage: String = "notification_center") {
        // A null or blank ID sends nothing.
        val notificationId = data.notificationId ?: return
        if (notificationId.isBlank()) return

        AppLogEventBuilder.createEvent("notification_message_click", "current_page", currentPage)
            .putString("notification_id", notificationId)
            .putNumber("notification_type", data.notificationType.value)
            .send()
    }

    fun trackNotificationShow(data: NotificationData, currentPage: String = "notification_center"): Boolean {
        // Read notifications, null or blank IDs, and IDs already recorded all return false without
        // sending.
        if (data.isRead) return false
        val notificationId = data.notificationId ?: return false
        if (notificationId.isBlank()) return false
        if (reportedNotifications.containsKey(notificationId)) return false

        // The ID is recorded before sending, so later calls for it stop at the check above.
        reportedNotifications[notificationId] = true

        AppLogEventBuilder.createEvent("notification_message_show", "current_page", currentPage)
            .putString("notification_id", notificationId)
            .putNumber("notification_type", data.notificationType.value)
            .send()
        // True tells the caller that this call sent the show event.
        return true
    }
}
