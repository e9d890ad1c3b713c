/*
 * Bundles what a card's info overlay needs: author avatar and nickname, follow state, labels and
 * icons for like, comment and share, optional trailing composable content, and click handlers that
 * default to no-ops.
 */
package feed.card

import androidx.compose.runtime.Composable

data class FeedCardClearScreenInfoModule(
    val avatarUrl: String?,
    val nickname: String?,
    val showFollowButton: Boolean,
    val isFollowing: Boolean,
    val followKey: String,
    val likeIconRes: Int,
    val likeText: String,
    val commentText: String,
    val shareIconRes: Int,
    val shareText: String,
    val trailingContent: (@Composable () -> Unit)? = null,
    val interactiveEnabled: Boolean = true,
    val avatarInteractiveEnabled: Boolean = interactiveEnabled,
    val likeInteractiveEnabled: Boolean = interactiveEnabled,
    val commentInteractiveEnabled: Boolean = interactiveEnabled,
    val shareInteractiveEnabled: Boolean = interactiveEnabled,
    val animateFollowStateChanges: Boolean = false,
    val onAvatarClick: () -> Unit = {},
    val onFollowClick: () -> Unit = {},
    val onLikeClick: () -> Unit = {},
    val onCommentClick: () -> Unit = {},
    val onShareClick: () -> Unit = {}
)
