/*
 * Private suspend inline extensions, each forwarding its one argument to a single call on its
 * receiver, for role panels, role coordinators, flows and flow collectors.
 */
package sytarex

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import role.CollectScope
import role.RoleCoordinator
import role.RolePanel

private suspend inline fun RolePanel.collectRoleSelected(scope: ProducerScope<Any?>) {
    notifyRoleSelected(scope)
}

private suspend inline fun RoleCoordinator.collectRoleCoordinator(
    collector: FlowCollector<Any?>,
) {
    emitTo(collector)
}

private suspend inline fun Flow<Any?>.collectFlow(
    scope: CollectScope
) {
    collect(scope)
}

@Suppress("NOTHING_TO_INLINE")
private suspend inline fun FlowCollector<Any?>.emitValue(value: Any?) {
    emit(value)
}
