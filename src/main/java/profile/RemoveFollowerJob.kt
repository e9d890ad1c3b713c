/*
 * Removes the viewed user as a follower optimistically: the profile flow is updated first, then
 * the use case runs, and a failure restores the two changed fields from a snapshot.
 */
package profile

import com.callelor.moment.home.R
import kotlin.math.max
import kotlinx.coroutines.flow.update
import app.toast.ToastUtils2
import app.usecase.FollowUserUseCase
import app.util2.StringResources

/**
 * 移除粉丝作业
 */
internal class RemoveFollowerJob(
    private val viewModel: UserProfileViewModel
) {
    suspend fun run() {
        val userId = viewModel.currentUserId
        // With no profile loaded, nothing changes and the use case is not called.
        val originalProfile = viewModel.userProfileFlow.value ?: return
        viewModel.userProfileFlow.update {
            it?.copy(
                isFollower = false,
                followingCount = max(0, originalProfile.followingCount - 1)
            )
        }
        when (val result = viewModel.followUserUseCase.executeOnIo(userId, "remove_follower")) {
            is FollowUserUseCase.FollowUserResult.Success -> {
                ToastUtils2.shortToast(StringResources.getString(R.string.home_profile_follower_removed))
            }

            is FollowUserUseCase.FollowUserResult.Failed -> {
                // Only isFollower and followingCount are rolled back, for example 5 to 4 and back
                // to 5; all other fields keep their current values.
                viewModel.userProfileFlow.update {
                    it?.copy(
                        isFollower = originalProfile.isFollower,
                        followingCount = originalProfile.followingCount
                    )
                }
                ToastUtils2.shortToast(result.message)
            }
        }
    }
}
