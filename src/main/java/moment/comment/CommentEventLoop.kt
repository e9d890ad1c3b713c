package moment.comment

import app.event2.AppEvents

/**
 * Suspends for as long as the app event stream keeps emitting.
 */
internal suspend fun CommentViewModel.CommentEventLoop() {
    // Only story like changes from the app event stream reach the collector
    MappedFlow(AppEvents.events)
        .collect(LikeCountCollector(this))
}
