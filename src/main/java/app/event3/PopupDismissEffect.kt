package app.event3

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

/**
 * Returned from DisposableEffect. It holds the same agreement state the confirm button writes.
 */
class PopupDismissEffect(
    val scenario: TrackingEvent,
    val title: String,
    val isAgreed: MutableState<Boolean>,
) : DisposableEffectResult {
    override fun dispose() {
        // False means the dialog closed without confirming. Any exit path counts as "disagree".
        if (!isAgreed.value) {
            analyticsEvent(
                eventName = "popup_click"
            ) {
                popupType("notification_custom")
                popupSource(scenario.eventName)
                clickName("disagree")
            }
            NotificationPermissionGuideTracker.trackPopupClick(
                scenario,
                title,
                isAgree = false
            )
        }
    }
}
