/*
 * Unblocks a user on the IO dispatcher and applies the outcome to the profile view model. On
 * success it clears the blocked flag, resets the load error state, shows a toast, sets
 * unblockingUserId to -1 and reloads without forcing a refresh before calling onSuccess. On
 * failure it shows the use case's message and passes it to onError.
 */
package profile

import app.profile.AvatarAnimationState
import app.toast.ToastUtils2
import app.userprofile.BlockUserUseCase
import app.util2.StringResources
import com.callelor.moment.home.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

class UnblockUserLambda(
    private val viewModel: UserProfileViewModel,
    private val userId: String,
    private val onSuccess: () -> Unit,
    private val onError: (String) -> Unit
) {
    suspend fun run() {
        val result = withContext(Dispatchers.IO) {
            viewModel.blockUserUseCase.unblockUser(userId)
        }
        when (result) {
            is BlockUserUseCase.BlockUserResult.BlockUserSuccess -> {
                viewModel._userProfileFlow.update { current ->
                    current?.copy(blocked = false)
                }
                viewModel._loadErrorFlow.update {
                    AvatarAnimationState()
                }
                ToastUtils2.shortToast(StringResources.getString(R.string.home_profile_unblocked))
                viewModel.unblockingUserId = -1
                viewModel.loadUserData(forceRefresh = false)
                onSuccess()
            }
            is BlockUserUseCase.BlockUserResult.BlockUserFailed -> {
                val msg = result.message
                ToastUtils2.shortToast(msg)
                onError(msg)
            }
        }
    }
}
