/*
 * Forwards WindowEvent values to the wrapped collector and drops every other FlowEvent, which
 * AudioFocusManager's cast to WindowEvent relies on.
 */
package app.audio2

import app.event2.FlowEvent
import app.event2.WindowEvent
import kotlinx.coroutines.flow.FlowCollector

class FilteringCollector(private val downstream: FlowCollector<FlowEvent>) : FlowCollector<FlowEvent> {
    override suspend fun emit(value: FlowEvent) {
        if (value is WindowEvent) {
            downstream.emit(value)
        }
    }
}
