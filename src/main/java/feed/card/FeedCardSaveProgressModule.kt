/*
 * Bundles a save phase, its start time in milliseconds, an optional anchor layout and an alpha.
 */
package feed.card

import app.model2.FeedLayoutParam
import app.story.SaveState

data class FeedCardSaveProgressModule(
    val anchorLayoutParams: FeedLayoutParam? = null,
    val phase: SaveState,
    val startedAtMs: Long,
    val alpha: Float = 1f,
)
