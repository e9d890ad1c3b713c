/*
 * Holds the profile edit screen's state as one immutable value that callers replace by copy inside
 * a flow update. Avatar data comes in two sets: a user-uploaded image with its type, and an OC
 * display image with its crop area.
 */
package app.profile.edit

import com.callelor.moment.common.bean.user.ProfileTagLayout
import com.callelor.moment.common.bean.user.UserProfile
import com.callelor.moment.common.bean.wss.CropArea
import com.callelor.moment.home.page.data.ImageData

data class ProfileEditUiState(
    val showUpdateProfileLoading: Boolean = false,
    val userProfile: UserProfile? = null,
    val editNickName: String = "",
    val ocDisplayAvatar: ImageData? = null,
    val ocAvatarCropRect: CropArea? = null,
    val userUploadAvatar: ImageData? = null,
    val avatarSelectType: Int? = null,
    val currentUserStickers: List<ProfileTagLayout> = emptyList(),

    val showOcReferenceLoading: Boolean = false,
)
