package share

import app.event2.FollowEvent
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Updates the recommended users when a follower status change event arrives.
 */
class FollowStateUpdater(private val viewModel: RecommendViewModel) : FlowCollector<FollowEvent.FollowerStatusChanged> {
    override suspend fun emit(value: FollowEvent.FollowerStatusChanged) {
        // update can rerun this lambda when the state changes concurrently, so it must not have
        // side effects.
        viewModel.mutableUiState.update { currentState ->
            val newUsers = currentState.users.map { user ->
                if (user.id == value.targetUserId) {
                    val isFollowing = user.isFollowing
                    // A followed user on first view is treated as a follower regardless of the event
                    val isFollower = (isFollowing && user.isFirstView) || value.isFollower
                    val (newText, newStyle) = viewModel.resolveActionState(isFollowing, isFollower)
                    // The label uses the derived flag, but the stored flags take the event's raw
                    // value: a followed first-view user gets the mutual label while isFollower
                    // stays false.
                    user.copy(
                        actionText = newText,
                        actionStyle = newStyle,
                        isFollower = value.isFollower,
                        isOriginalFollower = value.isFollower
                    )
                } else {
                    user
                }
            }
            currentState.copy(users = newUsers)
        }
    }
}
