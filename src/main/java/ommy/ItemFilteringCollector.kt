/*
 * Passes only ItemEvent.ItemReported values on to the wrapped collector and silently drops every
 * other emitted value.
 */
package ommy

import app.event2.ItemEvent
import kotlinx.coroutines.flow.FlowCollector

class ItemFilteringCollector(
    private val delegate: FlowCollector<Any?>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value is ItemEvent.ItemReported) {
            this@ItemFilteringCollector.delegate.emit(value)
            return
        }
    }
}
