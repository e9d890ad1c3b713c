/*
 * Collects the app-wide event flow, passing only following-status changes to a
 * FeedFollowStatusCollector built for this view model.
 */
package ommy

import app.event2.AppEvents

class StoryCollectLambda(
    private val viewModel: SingleFeedViewModel,
) {
    suspend operator fun invoke() {
        val appEvents = AppEvents.events
        val itemEvents = StoryFilteringCollector(FeedFollowStatusCollector(viewModel))
        appEvents.collect(
            itemEvents,
        )
    }
}
