/*
 * Forwards only UserBlocked events to the delegate collector and drops every other FlowEvent, so
 * the delegate sees just that one kind.
 */
package profile

import app.event2.FlowEvent
import app.event2.UserBlockEvent
import kotlinx.coroutines.flow.FlowCollector

class UserBlockedFilterCollector(
    private val delegate: FlowCollector<FlowEvent>
) : FlowCollector<FlowEvent> {

    override suspend fun emit(value: FlowEvent) {
        when (value) {
            is UserBlockEvent.UserBlocked -> delegate.emit(value)
            else -> {}
        }
    }
}
