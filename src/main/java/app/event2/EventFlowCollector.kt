/*
 * Exposes a flow of nullable events as Flow<FlowEvent>, passing every collection through
 * NonNullEventCollector so nulls never reach downstream.
 */
package app.event2

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// 自定义 Flow，只向下游转发 FlowEvent
class EventFlowCollector(
    private val upstream: Flow<FlowEvent?>,
) : Flow<FlowEvent> {
    override suspend fun collect(collector: FlowCollector<FlowEvent>) {
        // 调用 upstream 的 collect，并在回调中转发给下游
        upstream.collect(NonNullEventCollector(collector))
    }
}
