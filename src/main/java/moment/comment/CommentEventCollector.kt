package moment.comment

import app.event2.FlowEvent
import app.event2.StoryEvent
import kotlinx.coroutines.flow.FlowCollector

class CommentEventCollector(
    val upstream: FlowCollector<FlowEvent>
) : FlowCollector<FlowEvent> {
    /**
     * Forwards only StoryLikeChanged events; all others are dropped.
     */
    override suspend fun emit(value: FlowEvent) {
        when (value) {
            is StoryEvent.StoryLikeChanged -> upstream.emit(value)
            else -> Unit
        }
    }
}
