package share

import app.event2.FlowEvent
import app.event2.FollowEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Filter for app events.
 * Forwards only FollowerStatusChanged events to the delegate and drops all others.
 */
class FollowEventFilter(private val delegate: FlowCollector<FlowEvent>) : FlowCollector<FlowEvent> {
    /**
     * Anything other than FollowerStatusChanged is dropped without emitting, so the delegate never
     * sees other event types.
     */
    override suspend fun emit(value: FlowEvent) {
        if (value is FollowEvent.FollowerStatusChanged) {
            delegate.emit(value)
        }
    }
}
