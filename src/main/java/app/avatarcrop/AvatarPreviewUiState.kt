/*
 * Preview state: the avatar path, null until set, and the profile owner type, which defaults to
 * another user's.
 */
package app.avatarcrop

import profile.ProfileOwnerType

data class AvatarPreviewUiState(
        val curAvatar: String? = null,
        val userProfileType: ProfileOwnerType = ProfileOwnerType.TYPY_OTHER,
)
