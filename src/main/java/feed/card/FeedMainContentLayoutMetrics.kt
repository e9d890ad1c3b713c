/*
 * Holds the fitted picture size in pixels and the matching dp.
 */
package feed.card

import androidx.compose.ui.unit.Dp

data class FeedMainContentLayoutMetrics(
    val displayWidthPx: Float,
    val displayHeightPx: Float,
    val displayWidthDp: Dp,
    val displayHeightDp: Dp,
)
