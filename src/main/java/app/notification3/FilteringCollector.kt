/*
 * Wraps another collector and forwards only FollowEvent.FollowingStatusChanged values to it; every
 * other FlowEvent is dropped without any effect.
 */
package app.notification3

import app.event2.FlowEvent
import app.event2.FollowEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards only following-status changes to the downstream collector.
 */
class FilteringCollector(
    private val delegate: FlowCollector<FlowEvent>
) : FlowCollector<FlowEvent> {
    override suspend fun emit(value: FlowEvent) {
        if (value is FollowEvent.FollowingStatusChanged) {
            // Emission suspends until the delegate returns, so upstream waits on it.
            delegate.emit(value)
        }
    }
}
