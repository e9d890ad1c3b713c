/*
 * Passes only FollowEvent.FollowerStatusChanged values on to the delegate collector; every other
 * FlowEvent is dropped without emitting anything.
 */
package app.notification3

import app.event2.FlowEvent
import app.event2.FollowEvent
import kotlinx.coroutines.flow.FlowCollector

class FilteringCollector2(
    private val delegate: FlowCollector<FlowEvent>,
) : FlowCollector<FlowEvent> {
    override suspend fun emit(value: FlowEvent) {
        if (value is FollowEvent.FollowerStatusChanged) {
            delegate.emit(value)
        }
    }
}
