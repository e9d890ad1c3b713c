/*
 * Groups the like, comment and share counts as one immutable value.
 */
package app.story

data class StoryFeedChromeCounts(
    val likeCount: Int,
    val commentCount: Int,
    val shareCount: Int,
)
