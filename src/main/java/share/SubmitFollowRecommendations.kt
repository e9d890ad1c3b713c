package share

import app.event2.AppEvents
import app.event2.FollowEvent
import com.callelor.moment.home.page.main.dialog.recommend.RecommendApiProvider
import com.callelor.moment.home.page.main.dialog.recommend.RecommendFollowRequest
import com.callelor.moment.home.page.main.dialog.recommend.RecommendFollowUserPayload

suspend fun RecommendViewModel.submitFollowRecommendations(
    users: List<RecommendUser>,
    token: String,
    onSuccess: () -> Unit,
    onError: (String?) -> Unit
) {
    // Marked as submitting before the request, and cleared on both the success and the failure
    // path.
    _uiState.value = _uiState.value.copy(isSubmitting = true)

    // Any exception from the request, cancellation included, goes to the failure branch.
    val result = runCatching {
        RecommendApiProvider.getInstance().followRecommendUsers(
            RecommendFollowRequest(
                token = token,
                users = users.map { user ->
                    RecommendFollowUserPayload(
                        userId = user.userId,
                        isFollow = user.isFollowing,
                        isFollowed = user.isFollower
                    )
                }
            )
        )
    }

    result.onSuccess {
        // Recomputes every user already in state, not just the submitted list, and clears their
        // change flags.
        _uiState.value = _uiState.value.copy(
            isSubmitting = false,
            users = _uiState.value.users.map { user ->
                val (actionText, isSelected) = resolveActionState(
                    isFollowing = user.isFollowing,
                    isFollower = user.isFollower
                )
                user.copy(
                    actionText = actionText,
                    isSelected = isSelected,
                    isChanged = false
                )
            }
        )
        // Events are sent only after the state is written. Each user sends one following event and
        // one follower event.
        _uiState.value.users.forEach { user ->
            AppEvents.emit(FollowEvent.FollowingStatusChanged(user.userId, user.isFollowing))
            AppEvents.emit(FollowEvent.FollowerStatusChanged(user.userId, user.isFollower))
            // Only users who end up followed are tracked.
            if (user.isFollowing) trackFollow(user.userId)
        }
        onSuccess()
    }.onFailure { error ->
        _uiState.value = _uiState.value.copy(isSubmitting = false)
        // The message may be null.
        onError(error.message)
    }
}
