/*
 * Applies follower-status events to the view model's user list by setting isFollower on the user
 * whose id matches.
 */
package app.feed

import app.event2.FlowEvent
import app.event2.FollowEvent
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class UserInfoUpdater(
    private val source: SearchViewModel
) : FlowCollector<FlowEvent> {

    override suspend fun emit(value: FlowEvent) {
        // Only FollowerStatusChanged may reach this collector, because any other event type makes
        // this cast throw.
        val event = value as FollowEvent.FollowerStatusChanged

        // update reruns this lambda if another writer changes the state first, so the lambda has
        // no side effects.
        source.uiState.update { currentState ->
            val users = currentState.users
            // 用户列表为空时保持原状态不变
            if (users != null) {
                currentState.copy(
                    users = users.map { user ->
                        if (user.userId == event.targetUserId) {
                            user.copy(
                                isFollower = event.isFollower
                            )
                        } else user
                    }
                )
            } else currentState
        }
    }
}
