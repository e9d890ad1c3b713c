/*
 * Blocks one user and, on success, rewrites the view model's profile state, drops that user's feed
 * and creator items, toasts and calls onSuccess; on failure it toasts the message and hands it to
 * onError.
 */
package profile

import app.profile.AvatarAnimationState
import com.callelor.moment.home.R
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import app.draft2.MainViewModelProvider
import app.toast.ToastUtils2
import app.userprofile.BlockUserUseCase
import app.util2.StringResources

/**
 * 拉黑用户作业
 */
internal class BlockUserJob(
    private val viewModel: UserProfileViewModel,
    private val userId: String,
    private val onSuccess: () -> Unit,
    private val onError: (String) -> Unit
) {
    suspend fun run() {
        // Only the use-case call runs on the IO dispatcher; the state updates and toasts happen
        // back on the caller's context.
        when (val result = withContext(Dispatchers.IO) {
            viewModel.blockUserUseCase.blockUser(userId, 1)
        }) {
            is BlockUserUseCase.BlockUserResult.BlockUserSuccess -> {
                // copy reads the flags and counts from the old value. For example, isFollowing
                // true with followerCount 10 gives 9, and max keeps a count of 0 from becoming -1.
                // A null profile stays null.
                viewModel.userProfileFlow.update {
                    it?.copy(
                        isBlocked = true,
                        isFollowing = false,
                        isFollower = false,
                        followingCount = if (it.isFollower) max(0, it.followingCount - 1) else it.followingCount,
                        followerCount = if (it.isFollowing) max(0, it.followerCount - 1) else it.followerCount
                    )
                }
                viewModel.loadErrorFlow.update { AvatarAnimationState() }
                viewModel.cancelProfileRoleRequests(clearLoadingState = true)
                MainViewModelProvider.getFeedViewModel().removeUserFeeds(userId)
                MainViewModelProvider.getCreatorViewModel().removeUserItems(userId)
                ToastUtils2.shortToast(StringResources.getString(R.string.home_profile_user_blocked))
                onSuccess()
            }

            is BlockUserUseCase.BlockUserResult.BlockUserFailed -> {
                ToastUtils2.shortToast(result.message)
                onError(result.message)
            }
        }
    }
}
