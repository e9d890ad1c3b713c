/*
 * Sends each user's follow choices to the recommend API and, on success, makes those choices the
 * new baseline in the view model's state. The submitting flag is raised before the request and
 * cleared on either outcome. After the state is committed, it emits follow and follower events for
 * each user, tracks each followed user and then calls onSuccess. On failure it passes the error
 * message to onError.
 */
package share

import app.event2.AppEvents
import app.event2.FollowEvent
import kotlin.coroutines.cancellation.CancellationException
import com.callelor.moment.home.page.main.dialog.recommend.RecommendApi
import com.callelor.moment.home.page.main.dialog.recommend.getInstance
import com.callelor.moment.home.page.main.dialog.recommend.RecommendFollowRequest
import com.callelor.moment.home.page.main.dialog.recommend.RecommendFollowUserPayload

suspend fun RecommendViewModel.submitFollowRecommendations(
    users: List<RecommendUser>,
    token: String,
    onSuccess: () -> Unit,
    onError: (String?) -> Unit
) {
    // Raised before the request, so observers see the flag for as long as the call is in flight.
    mutableUiState.value = mutableUiState.value.copy(isSubmitting = true)

    // Any exception from the request goes to the failure branch, which rethrows cancellation.
    val result = runCatching {
        // The payload is built from the users argument, while the success branch rewrites the
        // users read from state.
        RecommendApi.getInstance().followRecommendUsers(
            RecommendFollowRequest(
                token = token,
                users = users.map { user ->
                    RecommendFollowUserPayload(
                        userId = user.id,
                        isFollowing = user.isFollowing,
                        isFollower = user.isFollower
                    )
                }
            )
        )
    }

    result.onSuccess {
        // Action text and style are rebuilt from current choices; for example, a user with
        // isFollowing true and isFollower false gets resolveActionState(true, false), and both
        // original flags are set to those values.
        mutableUiState.value = mutableUiState.value.copy(
            isSubmitting = false,
            users = mutableUiState.value.users.map { user ->
                val (actionText, actionStyle) = resolveActionState(
                    isFollowing = user.isFollowing,
                    isFollower = user.isFollower
                )
                user.copy(
                    actionText = actionText,
                    actionStyle = actionStyle,
                    isOriginalFollowing = user.isFollowing,
                    isOriginalFollower = user.isFollower
                )
            }
        )
        // Events are emitted only after the state write, so a listener that reads the state sees
        // the committed values.
        mutableUiState.value.users.forEach { user ->
            AppEvents.emit(FollowEvent.FollowingStatusChanged(user.id, user.isFollowing))
            AppEvents.emit(FollowEvent.FollowerStatusChanged(user.id, user.isFollower))
            if (user.isFollowing) trackFollow(user.id)
        }
        onSuccess()
    }.onFailure { error ->
        if (error is CancellationException) throw error
        // Only the flag is cleared, so the original flags still hold the last committed values.
        mutableUiState.value = mutableUiState.value.copy(isSubmitting = false)
        onError(error.message)
    }
}
