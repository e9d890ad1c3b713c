/*
 * Bundles a feed target with the page, target user id, following and follower flags and an
 * optional refer request id.
 */
package app.obtato

import app.model2.FeedInteractionTarget

internal data class GroupFollowClickParams(
    val target: FeedInteractionTarget,
    val currentPage: String,
    val targetUserId: String,
    val isFollowing: Boolean,
    val isFollower: Boolean,
    val referReqId: String?,
)
