/*
 * Settings for the feed's bottom area: its height, optional composable content drawn in a
 * BoxScope, and whether it shows on the interactive clear screen.
 */
package app.model2

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

data class StoryFeedBottomParams(
    val bottomHeight: Dp,
    val bottomContent: (@Composable BoxScope.(FeedBottomContentParam) -> Unit)? = null,
    val showBottomContentInInteractiveClearScreen: Boolean = false,
)
