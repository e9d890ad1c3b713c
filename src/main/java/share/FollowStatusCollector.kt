/*
 * Applies a following-status event to the matching user in the recommend list and leaves every
 * other user unchanged. It recomputes that user's action text and style through the view model.
 * The change runs inside update, so the read-modify-write is retried if another writer changes the
 * state first.
 */
package share

import app.event2.FlowEvent
import app.event2.FollowEvent
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * 跟随状态变更收集器：把关注状态的变更同步到对应用户的列表项。
 */
internal class FollowStatusCollector(
    private val viewModel: RecommendViewModel
) : FlowCollector<FlowEvent> {
    override suspend fun emit(value: FlowEvent) {
        // The cast expects only FollowingStatusChanged; any other FlowEvent throws
        // ClassCastException.
        val event = value as FollowEvent.FollowingStatusChanged
        viewModel.mutableUiState.update { state ->
            state.copy(
                users = state.users.map { user ->
                    if (user.id != event.targetUserId) {
                        user
                    } else {
                        // Follower becomes true only for a first-view user who is now followed;
                        // otherwise it falls back to isOriginalFollower, so an unfollow restores
                        // the original value.
                        val isFollower = if (event.isFollowing && user.isFirstView) {
                            true
                        } else {
                            user.isOriginalFollower
                        }

                        val (actionText, actionStyle) = viewModel.resolveActionState(
                            event.isFollowing,
                            isFollower
                        )

                        user.copy(
                            isFollowing = event.isFollowing,
                            isFollower = isFollower,
                            isOriginalFollowing = event.isFollowing,
                            actionText = actionText,
                            actionStyle = actionStyle
                        )
                    }
                }
            )
        }
    }
}
