/*
 * Describes segmented card progress, reading alpha through a function each time it is needed.
 */
package feed.card

import androidx.compose.ui.geometry.Rect

data class FeedCardProgressModule(
    val segmentCount: Int,
    val currentSegment: Int,
    val segmentProgress: Float,
    val alphaProvider: () -> Float = { 1f },
    val onProgressBoundsChanged: (Rect) -> Unit = {}
)
