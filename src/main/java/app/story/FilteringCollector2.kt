/*
 * Flow collector that passes only window-focus-change events to a downstream collector and drops
 * every other event, suspending while the downstream emits.
 */
package app.story

import app.event2.FlowEvent
import app.event2.WindowEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * WindowEvent 过滤收集器
 *
 * 只转发 WindowEvent.WindowFocusChanged 事件，忽略其他事件
 */
class FilteringCollector2(
    private val downstream: FlowCollector<FlowEvent>
) : FlowCollector<FlowEvent> {
    override suspend fun emit(value: FlowEvent) {
        if (value is WindowEvent.WindowFocusChanged) {
            downstream.emit(value)
        }
    }
}
