/*
 * Forwards only FollowingStatusChanged events to the downstream collector.
 */
package share

import app.event2.FlowEvent
import app.event2.FollowEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * 只把关注状态变更事件转发给下游。
 */
internal class FilteredFlowCollector(
    private val downstream: FlowCollector<FlowEvent>
) : FlowCollector<FlowEvent> {

    override suspend fun emit(value: FlowEvent) {
        // With no else branch, any other FlowEvent is dropped and emit returns without touching
        // downstream.
        when(value){
            is FollowEvent.FollowingStatusChanged -> {
                downstream.emit(value)
            }
        }
    }
}
