/*
 * Passes on only FollowerStatusChanged events to the wrapped collector and drops every other
 * FlowEvent without error.
 */
package app.feed

import app.event2.FlowEvent
import app.event2.FollowEvent
import kotlinx.coroutines.flow.FlowCollector

class OtherEventTypeFilter(
    private val delegate: FlowCollector<FlowEvent>
) : FlowCollector<FlowEvent> {

    override suspend fun emit(value: FlowEvent) {
        if (value is FollowEvent.FollowerStatusChanged) {
            delegate.emit(value)
        }
    }
}
