/*
 * Passes only WindowEvent.HomeKeyPressed events on to the wrapped collector and drops every other
 * FlowEvent without emitting it.
 */
package app.story

import app.event2.FlowEvent
import app.event2.WindowEvent
import kotlinx.coroutines.flow.FlowCollector

class FilteringCollector(
    private val delegate: FlowCollector<FlowEvent>
) : FlowCollector<FlowEvent> {

    override suspend fun emit(value: FlowEvent) {
        if (value is WindowEvent.HomeKeyPressed) {
            delegate.emit(value)
        }
    }
}
