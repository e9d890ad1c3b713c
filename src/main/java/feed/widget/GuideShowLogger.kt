/*
 * Sends one guide_show analytics event for each log call, tagged with the current page and with
 * the guide's label as guide_name.
 */
package feed.widget

import analytics.AppLogEventBuilder
import app.model2.GestureType

class GuideShowLogger(private val currentPage: String, private val guide: GestureType) {
    fun log() {
        val event = AppLogEventBuilder.Companion.create("guide_show")
        event.putString("current_page", currentPage)
        event.putString("guide_name", guide.label)
        event.send()
    }
}
