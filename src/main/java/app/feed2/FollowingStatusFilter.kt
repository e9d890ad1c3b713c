/*
 * Sits between the event flow and a delegate collector; other FlowEvent kinds return at once,
 * unseen by the delegate.
 */
package app.feed2

import app.event2.FlowEvent
import app.event2.FollowEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * 仅转发 FollowingStatusChanged 事件。
 */
class FollowingStatusFilter(
    private val delegate: FlowCollector<FlowEvent>
) : FlowCollector<FlowEvent> {
    override suspend fun emit(value: FlowEvent) {
        if (value is FollowEvent.FollowingStatusChanged) {
            delegate.emit(value)
        }
    }
}
