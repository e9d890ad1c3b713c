/*
 * Saves a new avatar url to the user's profile on the server and, only on success, copies it into
 * the live profile flow and the stored account so both agree. The work runs in viewModelScope, and
 * the result goes back through the callback, with a localized message on failure.
 */
package app.avatarcrop

import androidx.lifecycle.viewModelScope
import app.account.AccountHelper
import lacp.AppLogger
import app.result.VoidCallback
import app.userprofile.ModifyProfileSuccess
import app.userprofile.ModifyUserProfileUseCase
import app.util2.StringResources
import com.callelor.moment.common.bean.user.UserProfile
import com.callelor.moment.home.R
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

fun AvatarCropViewModel.updateAvatar(newAvatarUrl: String, callback: VoidCallback) {
    viewModelScope.launch {
        when (val result = modifyUserProfileUseCase.execute(avatar = newAvatarUrl)) {
            is ModifyProfileSuccess -> {
                // The profile is taken from the live flow, then the stored account, then a new
                // profile whose userId is null when the current id is blank.
                val currentProfile = mineViewModel.userProfileFlow.value
                    ?: AccountHelper.currentUserProfile()
                    ?: UserProfile(userId = AccountHelper.currentUserId().ifBlank { null })
                val updatedProfile = currentProfile.copy(avatar = newAvatarUrl)
                mineViewModel.userProfileFlow.update { updatedProfile }
                AccountHelper.saveUserProfile(updatedProfile)
                AppLogger.getLogE(StringResources.getString(R.string.home_avatar_update_success))
                callback.onSuccess()
            }
            is ModifyUserProfileUseCase.ModifyProfileResult.ModifyProfileFailed -> {
                val message = StringResources.getString(R.string.home_avatar_update_failed)
                AppLogger.getLogE(message)
                callback.onFailed(message)
            }
        }
    }
}
