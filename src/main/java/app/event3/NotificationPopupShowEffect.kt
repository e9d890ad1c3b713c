/*
 * Logs a generic popup_show event plus the tracker's popup show event on entering composition and
 * whenever scenario or guideName changes, not on every recomposition.
 */
package app.event3

import analytics.AppLogEventBuilder
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

@Composable
fun ShowNotificationPopupEffect(
    scenario: TrackingEvent,
    guideName: String
) {
    LaunchedEffect(scenario, guideName) {
        AppLogEventBuilder.create("popup_show").apply {
            putString("popup_type", "notification_custom")
            putString("popup_source", scenario.eventName)
            send()
        }
        NotificationPermissionGuideTracker.trackPopupShow(scenario, guideName)
    }
}
