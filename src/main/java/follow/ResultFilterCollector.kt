package follow

import event.AppEvent
import app.event2.FollowEvent
import kotlinx.coroutines.flow.FlowCollector

class ResultFilterCollector(
    private val downstream: FlowCollector<FollowEvent>
) : FlowCollector<AppEvent> {

    override suspend fun emit(value: AppEvent) {
        // Only follower-status changes pass through; all other events are dropped silently.
        if (value is FollowEvent.FollowerStatusChanged)
            downstream.emit(value)
    }
}
