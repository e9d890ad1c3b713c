/*
 * Wraps a FlowCollector and passes it only CharacterChangeEvent.Changed values, dropping every
 * other FlowEvent.
 */
package mlce

import app.event2.CharacterChangeEvent
import app.event2.FlowEvent
import kotlinx.coroutines.flow.FlowCollector

internal class FilteringCollector(
    private val downstream: FlowCollector<FlowEvent>,
) : FlowCollector<FlowEvent> {
    override suspend fun emit(value: FlowEvent) {
        if (value is CharacterChangeEvent.Changed) {
            downstream.emit(value)
        }
    }
}
