/*
 * Holds the display settings and click handler for an inspiration card row; every field except
 * title has a default, so callers set only what differs.
 */
package feed.card

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import feature.config.IconResources

/**
 * Colors and the character image URL default to null, and leadingIconRes is computed by
 * IconResources.getFeedInspirationIconRes on each construction that omits it.
 */
data class FeedCardInspirationModule(
    val title: String,
    val testTagType: String? = null,
    val leadingIconRes: Int = IconResources.getFeedInspirationIconRes(),
    val leadingIconSize: Dp = 32.dp,
    val backgroundColor: Color? = null,
    val contentColor: Color? = null,
    val animateTitleChange: Boolean = false,
    val animateContentChange: Boolean = false,
    val showTrailingArrow: Boolean = true,
    val startPadding: Dp = 8.dp,
    val endPadding: Dp = 16.dp,
    val itemGap: Dp = 8.dp,
    val useTraverseCardStack: Boolean = false,
    val traverseCharacterImageUrl: String? = null,
    val onClick: () -> Unit = {},
)
