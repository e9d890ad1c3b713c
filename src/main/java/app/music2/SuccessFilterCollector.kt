/*
 * Wraps a collector so that only window focus change events reach it; all other flow events are
 * dropped without being emitted.
 */
package app.music2

import app.event2.FlowEvent
import app.event2.WindowEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards only [WindowEvent.WindowFocusChanged] events to [downstream].
 */
private class SuccessFilterCollector(
    private val downstream: FlowCollector<FlowEvent>
) : FlowCollector<FlowEvent> {
    override suspend fun emit(value: FlowEvent) {
        if (value is WindowEvent.WindowFocusChanged) {
            downstream.emit(value)
        }
    }
}
