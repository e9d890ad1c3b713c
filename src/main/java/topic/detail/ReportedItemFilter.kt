package topic.detail

import app.event2.FlowEvent
import app.event2.ItemEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards only ItemReported events downstream and drops all others.
 */
internal class ReportedItemFilter(
    private val downstream: FlowCollector<FlowEvent>
) : FlowCollector<FlowEvent> {
    override suspend fun emit(value: FlowEvent) {
        // A non-matching event is never passed on, so downstream never sees it.
        if (value is ItemEvent.ItemReported) downstream.emit(value)
    }
}
