/*
 * Narrows a stream of FlowEvent to FollowEvent for the downstream collector, passing only
 * FollowerStatusChanged events.
 */
package follow

import app.event2.FlowEvent
import app.event2.FollowEvent
import kotlinx.coroutines.flow.FlowCollector

class ResultFilterCollector(
    private val downstream: FlowCollector<FollowEvent>
) : FlowCollector<FlowEvent> {

    override suspend fun emit(value: FlowEvent) {
        // The smart cast makes the value a FollowEvent; any other event is dropped.
        if (value is FollowEvent.FollowerStatusChanged)
            downstream.emit(value)
    }
}
