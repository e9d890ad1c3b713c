/*
 * Carries, as one immutable value, everything a card's interaction rail needs: avatar and follow
 * state, like, comment and share labels, icons and callbacks, plus optional composable trailing
 * content and a nested character traverse module.
 */
package feed.card

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

/**
 * Each per-control enabled flag defaults to interactiveEnabled, so interactiveEnabled = false with
 * likeInteractiveEnabled = true leaves only like enabled; callbacks default to no-ops, and
 * data-class equality compares lambdas by reference.
 */
data class FeedCardInteractionRailModule(
    val avatarUrl: String?,
    val showFollowButton: Boolean,
    val isFollowing: Boolean,
    val followKey: String,
    val likeIconRes: Int,
    val likeText: String,
    val commentText: String,
    val shareIconRes: Int,
    val shareText: String,
    val shareTestTag: String = "feed_share_button",
    val characterTraverse: FeedCardCharacterTraverseModule? = null,
    val trailingContent: (@Composable () -> Unit)? = null,
    val interactiveEnabled: Boolean = true,
    val avatarInteractiveEnabled: Boolean = interactiveEnabled,
    val likeInteractiveEnabled: Boolean = interactiveEnabled,
    val commentInteractiveEnabled: Boolean = interactiveEnabled,
    val shareInteractiveEnabled: Boolean = interactiveEnabled,
    val likeIconAlpha: Float = 1f,
    val animateFollowStateChanges: Boolean = false,
    val onAvatarClick: () -> Unit = {},
    val onFollowClick: () -> Unit = {},
    val onLikeClick: () -> Unit = {},
    val onCommentClick: () -> Unit = {},
    val onShareClick: () -> Unit = {},
    val onLikeIconPositionChanged: (Offset) -> Unit = {},
    val onBoundsChanged: (Rect) -> Unit = {},
)
