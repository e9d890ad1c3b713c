package app.feedlike

import app.model2.FeedInteractionTarget

/**
 * 关注回调Callbacks。
 *
 * **乐观关注.**：
 * ```
 * 点击关注 → onOptimisticFollow() → API → 成功: Toast + onSuccess()
 *                                      → 失败: onRollback() + Toast
 * ```
 */
class FollowCallbacks(
    val targetProvider: () -> FeedInteractionTarget,
    val targetUserIdProvider: () -> String?,
    /** 是否已关注 */
    val isFollowingProvider: () -> Boolean,
    /**
     * 关注者（follower 或 friend）；用于区分「关注」与「回关」。
     */
    val isFollowerProvider: () -> Boolean,
    /** 乐观关注：立即Update（已关注） */
    val onOptimisticFollow: () -> Unit,
    /** 回滚：取消乐观关注 */
    val onRollback: () -> Unit,
    /** 关注成功回调 */
    val onSuccess: () -> Unit = {}
)
