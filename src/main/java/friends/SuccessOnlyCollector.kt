/*
 * Filters a FlowEvent stream: emit forwards only FollowingStatusChanged events downstream and
 * silently drops every other event.
 */
package friends

import app.event2.FollowEvent
import app.event2.FlowEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * 只把 FollowingStatusChanged 事件转发给下游
 */
class SuccessOnlyCollector(
    private val downstream: FlowCollector<FlowEvent>
) : FlowCollector<FlowEvent> {
    override suspend fun emit(value: FlowEvent) {
        if (value is FollowEvent.FollowingStatusChanged) {
            downstream.emit(value)
        }
    }
}
