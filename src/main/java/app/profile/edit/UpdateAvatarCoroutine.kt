/*
 * Sends a profile edit through the modify use case and, on success, folds the same values into the
 * view model's cached profile and UI state. Each update flag decides whether its field is sent or
 * left null, and the success branch reuses those flags so the local copy matches the request.
 * Tracking and onResult run only on success, and the loading flag is cleared after either result.
 */
package app.profile.edit

import com.callelor.moment.common.bean.user.AvatarType
import com.callelor.moment.common.bean.user.ProfileTagLayout
import kotlinx.coroutines.flow.update
import profile.OcEditPanelTracker
import app.toast.ToastUtils2
import app.userprofile.ModifyProfileSuccess
import app.userprofile.ModifyUserProfileUseCase

suspend fun AvatarViewModel.updateAvatarCoroutine(
    nickname: String,
    currentUIState: ProfileEditUiState,
    avatarType: AvatarType,
    selectedTags: List<ProfileTagLayout>,
    updateNickname: Boolean,
    updateAvatar: Boolean,
    fromAvatarType: AvatarType,
    hasAvatarImage: Boolean,
    hasCoverImage: Boolean,
    updateCropArea: Boolean,
    updateTags: Boolean
){
    val cropAreaRect = currentUIState.ocAvatarCropRect
    val ocAvatar = currentUIState.ocDisplayAvatar
    val userAvatar = currentUIState.userUploadAvatar
    // A false flag sends null for that field; hasAvatarImage and hasCoverImage gate the image
    // paths, while updateAvatar gates only the type.
    val result = modifyUserProfileUseCase.execute(
        nickname = if (updateNickname) nickname else null,
        avatar = if (hasAvatarImage) userAvatar?.path else null,
        avatarType = if (updateAvatar) avatarType else null,
        ocAvatarUrl = if (hasCoverImage) ocAvatar?.path else null,
        ocAvatarCropRect = if (updateCropArea) cropAreaRect else null,
        tagIds = if (updateTags) selectedTags else null
    )
    // Local snapshot of the callback as it stands once the request has finished.
    val onResult = onResult
    when(result) {
        is ModifyUserProfileUseCase.ModifyProfileResult.ModifyProfileFailed -> {
            ToastUtils2.shortToast(result.message)
        }
        is ModifyProfileSuccess -> {
            val uiState = uiStateFlow.value
            // With no cached profile, newUserProfile stays null, so the state keeps the old
            // profile and onResult is skipped.
            val newUserProfile = uiState.userProfile?.let {
                it.copy(
                    nickname = if (updateNickname) nickname else it.nickname,
                    avatar = if (avatarType == AvatarType.USER) {
                        userAvatar?.path
                    } else {
                        ocAvatar?.path
                    },
                    ocDisplay = it.ocDisplay?.let { ocDisplay ->
                        ocDisplay.copy(
                            avatarType = avatarType.value,
                            ocAvatarUrl = ocAvatar?.path,
                            ocAvatarCropRect = if (updateCropArea) {
                                cropAreaRect
                            } else {
                                ocDisplay.ocAvatarCropRect
                            },
                            userAvatarUrl = userAvatar?.path,
                            selectedTagIdsLayout = if (updateTags) {
                                selectedTags
                            } else {
                                ocDisplay.selectedTagIdsLayout
                            }
                        )
                    }
                )
            }
            uiStateFlow.update {
                // editNickName and avatarSelectType are written even when their update flags are
                // false.
                it.copy(
                    userProfile = newUserProfile ?: uiState.userProfile,
                    editNickName = nickname,
                    avatarSelectType = avatarType.value
                )
            }
            if (updateAvatar) {
                OcEditPanelTracker.avatarSelectResult(
                    fromAvatarType = fromAvatarType,
                    toAvatarType = avatarType
                )
            }
            newUserProfile?.let {
               onResult?.invoke(it)
            }
        }
    }
    // Runs after both result branches, so the loading indicator also stops on failure.
    uiStateFlow.update {
        it.copy(showUpdateProfileLoading = false)
    }
}
