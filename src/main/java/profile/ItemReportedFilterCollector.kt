/*
 * Forwards only ItemReported events to the delegate collector and drops every other FlowEvent, so
 * the delegate sees just that one kind.
 */
package profile

import app.event2.FlowEvent
import app.event2.ItemEvent
import kotlinx.coroutines.flow.FlowCollector

class ItemReportedFilterCollector(
    private val delegate: FlowCollector<FlowEvent>
) : FlowCollector<FlowEvent> {

    override suspend fun emit(value: FlowEvent) {
        when (value) {
            is ItemEvent.ItemReported -> delegate.emit(value)
            else -> {}
        }
    }
}
