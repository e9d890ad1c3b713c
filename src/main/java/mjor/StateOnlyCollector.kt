/*
 * Wraps a downstream collector and forwards only CoreEvents.StateChanged events to it; every other
 * event type is dropped without emitting.
 */
package mjor

import events.CoreEvents
import app.event2.FlowEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * 过滤 FlowCollector：仅放行 CoreEvents.StateChanged 事件
 */
internal class StateOnlyCollector(
    private val actual: FlowCollector<FlowEvent>
) : FlowCollector<FlowEvent> {

    override suspend fun emit(value: FlowEvent) {
        when(value) {
            is CoreEvents.StateChanged -> actual.emit(value)
        }
    }
}
