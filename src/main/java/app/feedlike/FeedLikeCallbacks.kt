/*
 * Bundles the state readers and hooks a like action uses to read the current target and counts and
 * to report local, rollback and success changes; the last three hooks default to doing nothing.
 */
package app.feedlike

import app.model2.FeedInteractionTarget

class FeedLikeCallbacks(
    val targetProvider: () -> FeedInteractionTarget,
    val isLikedProvider: () -> Boolean,
    val likeCountProvider: () -> Int,
    val commentCountProvider: () -> Int,
    val updateLocalLikeState: (liked: Boolean, likeCount: Int) -> Unit,
    val onBeforeOptimisticUpdate: () -> Unit = {},
    val onRollback: () -> Unit = {},
    val onSuccess: (target: FeedInteractionTarget, liked: Boolean) -> Unit = { _, _ -> },
)
