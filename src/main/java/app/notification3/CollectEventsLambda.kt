package app.notification3

import app.event2.AppEvents

/**
 * Lambda for event collection and processing
 */
class CollectEventsLambda(
    private val viewModel: NotificationViewModel
) {
    suspend operator fun invoke() {
        // Suspends until the flow completes or the calling coroutine is cancelled.
        FollowEventsFlow(AppEvents.events)
            .collect(FollowStatusEmitter(viewModel))
    }
}
