/*
 * Wraps a collector so that only Home key press events reach it; every other flow event is dropped
 * without being emitted.
 */
package app.music2

import app.event2.FlowEvent
import app.event2.WindowEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards only [WindowEvent.HomeKeyPressed] events to [downstream].
 */
private class FailureFilterCollector(
    private val downstream: FlowCollector<FlowEvent>
) : FlowCollector<FlowEvent> {
    override suspend fun emit(value: FlowEvent) {
        if (value is WindowEvent.HomeKeyPressed) {
            downstream.emit(value)
        }
    }
}
