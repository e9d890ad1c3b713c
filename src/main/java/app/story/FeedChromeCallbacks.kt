/*
 * Bundles the callbacks that a feed item's chrome uses to report like, follow, offset,
 * picture-in-picture and traverse source events.
 */
package app.story

import androidx.compose.ui.geometry.Offset

class FeedChromeCallbacks(
    val onLikeButtonIconResChanged: (Int) -> Unit,
    val onAnimateFollowStateChangesChanged: (Boolean) -> Unit,
    val onLikeInteractionCenterChanged: (Offset) -> Unit,
    val onAnimationOverlayOriginChanged: (Offset) -> Unit,
    val onShowBaseImagePiPGuideDialog: () -> Unit,
    val onPipBounceStateChange: (Boolean) -> Unit,
    val onTraverseSourceClick: () -> Unit,
)
