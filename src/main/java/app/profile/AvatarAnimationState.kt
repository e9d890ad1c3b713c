/*
 * Holds one flag for showing the avatar; it is false by default.
 */
package app.profile

data class AvatarAnimationState(
    val shouldShowAvatar: Boolean = false
)
