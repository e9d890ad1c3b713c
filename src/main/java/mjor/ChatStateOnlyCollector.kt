/*
 * Wraps a downstream collector and forwards only ChatStateEvent values to it; any other event
 * returns without being emitted.
 */
package mjor

import events.ChatStateEvent
import app.event2.FlowEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * 过滤 FlowCollector：仅放行聊天状态事件（进入 / 退出聊天）
 */
internal class ChatStateOnlyCollector(
    private val actual: FlowCollector<FlowEvent>
) : FlowCollector<FlowEvent> {

    override suspend fun emit(value: FlowEvent) {
        when(value) {
            is ChatStateEvent -> actual.emit(value)
        }
    }
}
