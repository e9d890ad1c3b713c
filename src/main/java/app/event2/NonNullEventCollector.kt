package app.event2

import kotlinx.coroutines.flow.FlowCollector

/**
 * Null and non-FlowEvent values are silently skipped, never sent downstream.
 */
class NonNullEventCollector(private val downstream: FlowCollector<FlowEvent>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // 仅当 value 是非 null 的 FlowEvent 时才传递给下游
        if (value is FlowEvent) {
            downstream.emit(value)
        }
    }
}
