/*
 * Forwards only CharacterChangeEvent.Renamed values to the downstream collector and drops every
 * other FlowEvent without emitting.
 */
package app.character2

import app.event2.CharacterChangeEvent
import app.event2.FlowEvent
import kotlinx.coroutines.flow.FlowCollector

internal class FailureOnlyCollector(
    private val downstream: FlowCollector<FlowEvent>,
) : FlowCollector<FlowEvent> {

    override suspend fun emit(value: FlowEvent) {
        if (value is CharacterChangeEvent.Renamed) {
            downstream.emit(value)
        }
    }
}
