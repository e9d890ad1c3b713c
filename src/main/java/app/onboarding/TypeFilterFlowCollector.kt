/*
 * Collector wrapper that passes only WindowEvent.HomeKeyPressed events downstream and drops every
 * other FlowEvent without emitting it.
 */
package app.onboarding

import app.event2.FlowEvent
import app.event2.WindowEvent
import kotlinx.coroutines.flow.FlowCollector

class TypeFilterFlowCollector(
    val downstream: FlowCollector<FlowEvent>,
) : FlowCollector<FlowEvent> {
    override suspend fun emit(value: FlowEvent) {
        if (value is WindowEvent.HomeKeyPressed) downstream.emit(value)
    }
}
