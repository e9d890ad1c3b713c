/*
 * Pairs the like and comment totals so they travel and compare together.
 */
package app.story

internal data class StoryFeedContentCounts(
    val likeCount: Int,
    val commentCount: Int,
)
