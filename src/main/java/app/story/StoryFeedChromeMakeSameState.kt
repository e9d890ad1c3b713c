/*
 * Groups the make-same flags, page size, progress and peripheral layout mode into one immutable
 * value.
 */
package app.story

import app.obtato.PageMode

data class StoryFeedChromeMakeSameState(
    val isInMakeSameEndSegment: Boolean,
    val isMakeSameFlowEnabled: Boolean,
    val maxHorizonPageSize: Int,
    val progress: Float,
    val peripheralLayoutMode: PageMode,
)
