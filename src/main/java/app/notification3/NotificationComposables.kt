/*
 * Wraps NotificationEmptyItem as the empty-state composable for the notification list.
 */
package app.notification3

import androidx.compose.runtime.Composable
import notification.widget.NotificationEmptyItem

/**
 * 空状态组件
 */
@Composable
fun EmptyNotificationMessage() {
    NotificationEmptyItem()
}
