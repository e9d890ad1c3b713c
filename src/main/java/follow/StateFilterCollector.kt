package follow

import event.AppEvent
import app.event2.FollowEvent
import kotlinx.coroutines.flow.FlowCollector

class StateFilterCollector(
    private val downstream: FlowCollector<FollowEvent>
) : FlowCollector<AppEvent> {

    override suspend fun emit(value: AppEvent) {
        // Only following-status changes reach downstream; every other event is dropped silently.
        if (value is FollowEvent.FollowingStatusChanged)
            downstream.emit(value)
    }
}
