/*
 * Reports a declined notification popup when its effect is disposed, unless the shared agree flag
 * has been set.
 */
package app.event3

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import analytics.AppLogEventBuilder

class PopupDismissEffect(
    val scenario: TrackingEvent,
    val title: String,
    val isAgreed: MutableState<Boolean>,
) : DisposableEffectResult {
    override fun dispose() {
        // Only the confirm button sets this flag, so any removal without a confirm click logs
        // disagree.
        if (!isAgreed.value) {
            AppLogEventBuilder.create("popup_click").apply {
                putString("popup_type", "notification_custom")
                putString("popup_source", scenario.eventName)
                putString("click_name", "disagree")
                send()
            }
            NotificationPermissionGuideTracker.trackPopupClick(
                scenario,
                title,
                isOpen = false
            )
        }
    }
}
