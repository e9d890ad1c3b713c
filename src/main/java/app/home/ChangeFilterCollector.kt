/*
 * Wraps a downstream collector and forwards only FollowingStatusChanged events to it, dropping
 * every other FlowEvent.
 */
package app.home

import app.event2.FlowEvent
import app.event2.FollowEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * 转发过滤 FlowCollector
 *
 * 只处理 FollowingStatusChanged 事件并转发到下游 collector，其余事件丢弃。
 */
class ChangeFilterCollector(private val downstream: FlowCollector<FlowEvent>) : FlowCollector<FlowEvent> {
    override suspend fun emit(value: FlowEvent) {
        // Any other event type returns without emitting.
        if (value is FollowEvent.FollowingStatusChanged) {
            downstream.emit(value)
        }
    }
}
