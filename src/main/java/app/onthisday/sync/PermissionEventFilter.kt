package app.onthisday.sync

import app.event2.FlowEvent
import app.event2.PermissionEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Extracts permission-related events (PermissionEvent and its subtypes)
 * from the global FlowEvent bus and forwards them downstream.
 */
class PermissionEventFilter(
    private val upstream: FlowCollector<FlowEvent>,
) : FlowCollector<FlowEvent> {

    /**
     * Other events are dropped silently, so downstream receives only PermissionEvent values and
     * their subtypes.
     */
    override suspend fun emit(value: FlowEvent) {
        if (value is PermissionEvent) {
            upstream.emit(value)
        }
    }
}
