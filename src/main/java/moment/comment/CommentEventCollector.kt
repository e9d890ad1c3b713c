/*
 * Acts as a filtering collector that passes StoryEvent.LikeChanged values on to the wrapped
 * upstream collector and silently discards every other FlowEvent it receives.
 */
package moment.comment

import app.event2.FlowEvent
import app.event2.StoryEvent
import kotlinx.coroutines.flow.FlowCollector

class CommentEventCollector(
    val upstream: FlowCollector<FlowEvent>
) : FlowCollector<FlowEvent> {
    /**
     * Forwards only LikeChanged events; all others are dropped.
     */
    override suspend fun emit(value: FlowEvent) {
        when (value) {
            is StoryEvent.LikeChanged -> upstream.emit(value)
            else -> Unit
        }
    }
}
