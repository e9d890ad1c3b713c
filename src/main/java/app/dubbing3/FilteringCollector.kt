/*
 * Forwards only WindowEvent.HomeKeyPressed values to the upstream collector and silently drops
 * every other FlowEvent.
 */
package app.dubbing3

import app.event2.FlowEvent
import app.event2.WindowEvent
import kotlinx.coroutines.flow.FlowCollector

class FilteringCollector(
    private val upstream: FlowCollector<FlowEvent>,
) : FlowCollector<FlowEvent> {
    override suspend fun emit(value: FlowEvent) {
        if (value is WindowEvent.HomeKeyPressed) {
            upstream.emit(value)
        }
    }
}
