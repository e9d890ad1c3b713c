/*
 * Wraps another collector and passes along only window focus-change events, dropping all others
 * without calling the delegate.
 */
package app.dubbing3

import app.event2.FlowEvent
import app.event2.WindowEvent
import kotlinx.coroutines.flow.FlowCollector

class TrialTypeFilterFlow(private val delegate: FlowCollector<FlowEvent>) : FlowCollector<FlowEvent> {
    override suspend fun emit(value: FlowEvent) {
        if (value is WindowEvent.WindowFocusChanged) {
            delegate.emit(value)
        }
    }
}
