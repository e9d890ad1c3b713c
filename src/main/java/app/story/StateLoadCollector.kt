/*
 * Suspends while collecting the global event flow, wrapped in UpstreamFlow, into a
 * VisibilityCollector built on the state.
 */
package app.story

import androidx.compose.runtime.MutableState
import app.event2.AppEvents

/**
 * 收集全局事件并更新状态
 *
 * @param state 要更新的状态
 */
suspend fun stateLoadCollector(state: MutableState<Any?>) {
    val filteredFlow = UpstreamFlow(AppEvents.events)

    filteredFlow.collect(VisibilityCollector(state))
}
