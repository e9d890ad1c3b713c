/*
 * Collects the global AppEvents stream, keeps only FollowingStatusChanged events, and passes them
 * to a FollowEventCollector built for the view model.
 */
package app.home

import app.event2.AppEvents
import app.event2.FollowEvent
import kotlinx.coroutines.flow.filter

/**
 * 预加载事件的收集器启动类
 *
 * 收集 FollowingStatusChanged 事件并交给 FollowEventCollector 处理。
 */
class PrefetchCollectionLauncher(
    private val viewModel: HomeViewModel
) {

    suspend fun launch() {
        val events = AppEvents.events
        events.filter { it is FollowEvent.FollowingStatusChanged }
            .collect(FollowEventCollector(viewModel))
    }
}
