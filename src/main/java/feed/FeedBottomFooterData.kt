/*
 * Holds the three values the feed footer needs, taken from either card type.
 */
package feed

data class FeedBottomFooterData(
    val views: Int,
    val createdAt: Long,
    val visibleType: Int,
)
