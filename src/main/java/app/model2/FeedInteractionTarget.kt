/*
 * Flat immutable snapshot of one feed item's identity, recommendation context, like, share and
 * comment counts, and visibility type.
 */
package app.model2

data class FeedInteractionTarget(
    val itemType: Int,
    val itemId: String,
    val creatorUserId: String?,
    val reqId: String?,
    val isRec: Boolean?,
    val groupType: Number?,
    val templateId: String?,
    val projectId: String?,
    val liked: Boolean,
    val likes: Int,
    val shares: Int,
    val comments: Int,
    val visibleType: Int,
)
