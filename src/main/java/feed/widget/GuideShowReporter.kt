/*
 * Reports a guide_show analytics event tagged with the given page name and the fixed guide name
 * interaction_story_swipe.
 */
package feed.widget

import analytics.AppLogEventBuilder

class GuideShowReporter(
    private val pageName: String,
) {
    suspend fun report() {
        val eventBuilder =
            AppLogEventBuilder.create("guide_show").putAll(
                mapOf(
                    "current_page" to pageName,
                    "guide_name" to "interaction_story_swipe",
                )
            )
        eventBuilder.report()
    }
}
