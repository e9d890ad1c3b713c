/*
 * Forwards only true values downstream, dropping false.
 */
package app.comment.ui

import kotlinx.coroutines.flow.FlowCollector

/**
 * 仅向下游转发为 true 的值
 */
class BooleanFilterCollector(
    private val downstream: FlowCollector<Any?>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A null or non-Boolean value throws here.
        if (value as Boolean) {
            downstream.emit(value)
        }
    }
}
