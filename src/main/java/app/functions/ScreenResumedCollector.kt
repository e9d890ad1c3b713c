/*
 * Filters an event flow, passing only ScreenResumedEvent values to the downstream collector and
 * silently dropping every other event.
 */
package app.functions

import app.event2.FlowEvent
import app.event2.ScreenResumedEvent
import kotlinx.coroutines.flow.FlowCollector

class ScreenResumedCollector(
    private val downstream: FlowCollector<FlowEvent>
) : FlowCollector<FlowEvent> {
    override suspend fun emit(value: FlowEvent) {
        if (value is ScreenResumedEvent) downstream.emit(value)
    }
}
