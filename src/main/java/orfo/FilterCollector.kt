package orfo

import kotlinx.coroutines.flow.FlowCollector

/**
 * Drops false values, so a downstream take(1) waits for the first true.
 */
class FilterCollector(
    val downstream: FlowCollector<Boolean>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Only true values are passed downstream
        if (value) downstream.emit(value)
    }
}
