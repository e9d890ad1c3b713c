/*
 * Sends a feed-page badge analytics event, reading both states when reportBadge is called rather
 * than when the object is built.
 */
package feed.widget

import androidx.compose.runtime.State
import analytics.AppLogEventBuilder

class BadgeReportLambda(
    private val visibleState: State<Boolean>,
    private val projectIdState: State<String?>
) {
    fun reportBadge() {
        if (visibleState.value) {
            // Nothing is sent for a null, empty or whitespace-only id, or while visibleState is
            // false.
            projectIdState.value?.takeIf { it.isNotBlank() }?.let {
                AppLogEventBuilder.newEvent("creator_generation_badge", "current_page", "feed").apply {
                    putString("project_id", it)
                }.send()
            }
        }
    }
}
