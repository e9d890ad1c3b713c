package app.lazylist

import app.event2.FlowEvent
import app.event2.ItemEvent
import kotlinx.coroutines.flow.FlowCollector

// Passes on only ItemReported events; everything else is dropped.
class FilteredCollector(
    private val upstream: FlowCollector<FlowEvent>
) : FlowCollector<FlowEvent> {

    /**
     * Only ItemEvent.ItemReported reaches upstream, still typed as FlowEvent.
     */
    override suspend fun emit(value: FlowEvent) {
        if (value is ItemEvent.ItemReported) {
            upstream.emit(value)
        }
    }
}
