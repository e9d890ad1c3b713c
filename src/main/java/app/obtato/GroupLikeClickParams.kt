/*
 * Holds the tracking fields for one like click, including whether the target was already liked.
 */
package app.obtato

import app.model2.ClickType
import app.model2.FeedInteractionTarget

data class GroupLikeClickParams(
    val target: FeedInteractionTarget,
    val currentPage: String,
    val fromPage: String,
    val fromPosition: String = "default",
    val wasLiked: Boolean,
    val source: ClickType,
    val referReqId: String?,
)
