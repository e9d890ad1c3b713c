package app.avatarcrop

import profile.UserProfileType

/**
 * Starts with no avatar and with profile type TYPY_OTHER.
 */
data class AvatarPreviewUiState(
        val curAvatar: String? = null,
        val userProfileType: UserProfileType = UserProfileType.TYPY_OTHER,
)
