/*
 * Collector wrapper that passes only WindowEvent.WindowFocusChanged events downstream and drops
 * every other FlowEvent without emitting it.
 */
package app.onboarding

import app.event2.FlowEvent
import app.event2.WindowEvent
import kotlinx.coroutines.flow.FlowCollector

class SecondaryTypeFilterFlowCollector(
    val downstream: FlowCollector<FlowEvent>,
) : FlowCollector<FlowEvent> {
    override suspend fun emit(value: FlowEvent) {
        if (value is WindowEvent.WindowFocusChanged) downstream.emit(value)
    }
}
