/*
 * Subscribes to the shared app event stream, keeps only following-status changes, and passes each
 * one to a FollowStatusEmitter built around the view model.
 */
package app.notification3

import app.event2.AppEvents
import app.event2.FollowEvent
import kotlinx.coroutines.flow.filterIsInstance

/**
 * Lambda for event collection and processing
 */
class CollectEventsLambda(
    private val viewModel: NotificationViewModel
) {
    suspend operator fun invoke() {
        AppEvents.events.filterIsInstance<FollowEvent.FollowingStatusChanged>()
            .collect(FollowStatusEmitter(viewModel))
    }
}
