/*
 * Passes only window focus change events to the wrapped collector and drops all others, without
 * buffering or transforming them.
 */
package app.music2

import app.event2.FlowEvent
import app.event2.WindowEvent
import kotlinx.coroutines.flow.FlowCollector

class WindowFocusFilter(private val downstream: FlowCollector<FlowEvent>) : FlowCollector<FlowEvent> {

    override suspend fun emit(value: FlowEvent) {
        when (value) {
            is WindowEvent.WindowFocusChanged -> downstream.emit(value)
            else -> Unit
        }
    }
}
