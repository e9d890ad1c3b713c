/*
 * Forwards only CharacterChangeEvent.Changed events to the wrapped collector and silently drops
 * every other FlowEvent.
 */
package app.character2

import app.event2.CharacterChangeEvent
import app.event2.FlowEvent
import kotlinx.coroutines.flow.FlowCollector

class CharacterChangeFilter(
    private val downstream: FlowCollector<FlowEvent>
) : FlowCollector<FlowEvent> {

    override suspend fun emit(value: FlowEvent) {
        if (value is CharacterChangeEvent.Changed) {
            downstream.emit(value)
        }
    }
}
