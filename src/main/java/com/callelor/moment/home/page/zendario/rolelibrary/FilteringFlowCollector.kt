/*
 * Wraps a downstream collector and passes on only CharacterChangeEvent.Changed values, so emission
 * suspends only while downstream handles such an event.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import app.event2.CharacterChangeEvent
import app.event2.FlowEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * 过滤器：只把 [CharacterChangeEvent.Changed] 转发给下游，丢弃其它 FlowEvent 类型。
 */
class FilteringFlowCollector(
    val downstream: FlowCollector<FlowEvent>
) : FlowCollector<FlowEvent> {
    override suspend fun emit(value: FlowEvent) {
        if (value is CharacterChangeEvent.Changed) downstream.emit(value)
    }
}
