/*
 * Groups the display strings for the like, comment and share actions.
 */
package feed.card

data class FeedInteractionDisplayText(
    val likeText: String,
    val commentText: String,
    val shareText: String,
)
