package profile

import kotlinx.coroutines.flow.FlowCollector

/**
 * Filters a flow of `List<*>` to only emit non-empty lists.
 */
class NonEmptyListFilter(
    private val downstream: FlowCollector<Any?>,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // A value that is not a List throws ClassCastException; empty lists are swallowed.
        if ((value as List<*>).isNotEmpty()) {
            downstream.emit(value)
        }
    }
}
