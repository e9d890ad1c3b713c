/*
 * Copies a user profile into the profile-edit UI state, then raises the overlay flag on the Me
 * screen state. updateProfile rebuilds the edit state in a compare-and-set retry loop, then sets
 * showProfileEditOverlay in a second loop. This order fills the edit state before the overlay is
 * requested.
 */
package orfo

import com.callelor.moment.common.bean.user.AvatarType
import com.callelor.moment.common.bean.user.ProfileTagLayout
import com.callelor.moment.common.bean.user.UserProfile
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.data.ImageType
import orsk.Token
import app.functions.PointsViewModel

class ProfileUpdater(
    val owner: PointsViewModel,
    val viewModel: MeViewModel
) : Token {
    fun updateProfile(userProfile: UserProfile, currentUserStickers: List<ProfileTagLayout>) {
        val mutableUiStateFlow =
            viewModel.profileEditViewModel.uiStateFlow
        while (true) {
            val currentState = mutableUiStateFlow.value

            // Duplicate stickers collapse to the first entry per tagId, so tags [1, 2, 1] become
            // [1, 2].
            val uniqueStickers = currentUserStickers.distinctBy { it.tagId }
            // newState is rebuilt from the value read on each pass, so fields not set here keep
            // whatever a concurrent writer stored.
            val newState = currentState.copy(
                userProfile = userProfile,
                editNickName = userProfile.nickname ?: "",
                avatarSelectType = userProfile.ocDisplay?.avatarType ?: AvatarType.USER.value,
                ocAvatarCropRect = userProfile.ocDisplay?.ocAvatarCropRect,
                ocDisplayAvatar = userProfile.ocDisplay?.let {
                    // This field is null whenever ocDisplay is null.
                    ImageData(
                        type = ImageType.TYPE_NETWORK,
                        path = it.ocAvatarUrl ?: "",
                        cdnPath = OssUrlUtils.toDownloadUrl(it.ocAvatarUrl) ?: ""
                    )
                },
                userUploadAvatar = userProfile.ocDisplay.let { ocDisplay ->
                    if (ocDisplay != null) {
                        // With ocDisplay present, the uploaded avatar comes from its
                        // userAvatarUrl; without it, from the profile's plain avatar. A missing
                        // URL gives an empty path and cdnPath.
                        ImageData(
                            type = ImageType.TYPE_NETWORK,
                            path = ocDisplay.userAvatarUrl ?: "",
                            cdnPath = OssUrlUtils.toDownloadUrl(ocDisplay.userAvatarUrl)
                                ?: "",
                        )
                    } else {
                        ImageData(
                            type = ImageType.TYPE_NETWORK,
                            path = userProfile.avatar ?: "",
                            cdnPath = OssUrlUtils.toDownloadUrl(userProfile.avatar)
                                ?: "",
                        )
                    }
                },
                currentUserStickers = uniqueStickers
            )
            // compareAndSet fails if another writer changed the value after it was read; the loop
            // then retries with that newer value.
            if (mutableUiStateFlow.compareAndSet(currentState, newState)) {
                break
            }
        }
        val _meUiStateFlow = viewModel.mutableUiState
        while (true) {
            val currentState = _meUiStateFlow.value
            // Same retry pattern, changing only showProfileEditOverlay.
            if (_meUiStateFlow.compareAndSet(
                    currentState, currentState.copy(showProfileEditOverlay = true)
                )
            )
                break
        }
    }
}
