/*
 * Wraps a collector and forwards only CharacterChangeEvent values to it, dropping every other
 * event type without notice.
 */
package lmor

import app.event2.CharacterChangeEvent
import app.event2.FlowEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * 只把角色变更事件转发给下游收集器，其余事件忽略。
 */
internal class FilteringFlowCollector(
    private val upstream: FlowCollector<FlowEvent>
) : FlowCollector<FlowEvent> {
    override suspend fun emit(value: FlowEvent) {
        if (value is CharacterChangeEvent) {
            upstream.emit(value)
        }
    }
}
