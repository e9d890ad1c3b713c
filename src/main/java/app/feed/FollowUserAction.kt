/*
 * Toggles the follow state of one user in the view model's user list before the request finishes.
 * It then calls the follow use case: on failure it puts back the original entry and toasts the
 * error, and on success it toasts a message.
 */
package app.feed

import app.toast.ToastUtils
import app.usecase.FollowUserUseCase
import app.util2.StringResources
import com.callelor.moment.common.bean.user.BaseUserInfo
import com.callelor.moment.home.HomeStrings

internal class FollowUserAction(
    private val viewModel: SearchViewModel,
    private val userInfo: BaseUserInfo
) {
    suspend operator fun invoke() {
        val users = viewModel.uiState.value.users.orEmpty()
        val index = users.indexOfFirst { it.userId == userInfo.userId }
        // A user who is not in the current list is ignored and no request is sent.
        if (index < 0) return

        val current = users[index]
        val followValue = if (current.isFollowing) "unfollow" else "follow"
        // The list shows the new state at once, while current keeps the old entry for rollback and
        // for choosing the message.
        viewModel.updateUser(current.copy(isFollowing = !current.isFollowing))

        when (val result = viewModel.followUserUseCase.executeOnIo(current.userId, followValue)) {
            is FollowUserUseCase.FollowUserResult.Failed -> {
                // Restores the captured entry, undoing the early toggle.
                viewModel.updateUser(current)
                ToastUtils.shortToast(result.message)
            }
            is FollowUserUseCase.FollowUserResult.Success -> {
                ToastUtils.shortToast(
                    StringResources.getString(
                        if (current.isFollowing) {
                            HomeStrings.home_search_unfollowed
                        } else {
                            HomeStrings.home_search_follow_success
                        }
                    )
                )
            }
        }
    }
}
