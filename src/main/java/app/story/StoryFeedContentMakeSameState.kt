/*
 * Groups the make-same and last-page traverse flags with a raw progress page index.
 */
package app.story

internal data class StoryFeedContentMakeSameState(
    val isInMakeSameEndSegment: Boolean,
    val isMakeSameFlowEnabled: Boolean,
    val rawProgressPageIndex: Int,
    val useBigInspirationButton: Boolean,
    val lastPageTraverseEnabled: Boolean,
)
