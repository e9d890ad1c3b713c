/*
 * Forwards only FollowEvent.FollowingStatusChanged values to the wrapped collector and drops every
 * other value, so the delegate never sees other events.
 */
package ommy

import app.event2.FollowEvent
import kotlinx.coroutines.flow.FlowCollector

class StoryFilteringCollector(
    private val delegate: FlowCollector<Any?>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value is FollowEvent.FollowingStatusChanged) {
            this@StoryFilteringCollector.delegate.emit(value)
            return
        }
    }
}
