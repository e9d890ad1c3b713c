/*
 * Wraps AppEvents.events in FollowingStatusFlow and collects it with a ViewModelCollector for the
 * view model.
 */
package friends

import app.event2.AppEvents

/**
 * 事件监听协程
 * 监听关注状态变化事件
 */
class CollectLambda(
    private val viewModel: FriendsViewModel
) {
    
    suspend operator fun invoke() {
        FollowingStatusFlow(AppEvents.events).collect(ViewModelCollector(viewModel))
    }
}
