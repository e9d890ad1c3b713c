/*
 * Passes only ItemReported events on to the wrapped collector and drops every other FlowEvent.
 */
package app.feed

import app.event2.FlowEvent
import app.event2.ItemEvent
import kotlinx.coroutines.flow.FlowCollector

class ItemReportedFilter(
    private val downstream: FlowCollector<FlowEvent>,
) : FlowCollector<FlowEvent> {
    override suspend fun emit(value: FlowEvent) {
        if (value is ItemEvent.ItemReported) {
            downstream.emit(value)
        }
    }
}
