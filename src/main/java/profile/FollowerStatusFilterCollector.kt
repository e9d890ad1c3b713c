/*
 * Forwards only FollowerStatusChanged events to the delegate collector and drops every other
 * FlowEvent, so the delegate sees just that one kind.
 */
package profile

import app.event2.FlowEvent
import app.event2.FollowEvent
import kotlinx.coroutines.flow.FlowCollector

class FollowerStatusFilterCollector(
    private val delegate: FlowCollector<FlowEvent>
) : FlowCollector<FlowEvent> {

    override suspend fun emit(value: FlowEvent) {
        when (value) {
            is FollowEvent.FollowerStatusChanged -> delegate.emit(value)
            else -> {}
        }
    }
}
