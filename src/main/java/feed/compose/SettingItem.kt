/*
 * Stores a composable that takes a Modifier, so a row can be kept as data.
 */
package feed.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

data class SettingItem(
    val content: @Composable (Modifier) -> Unit
)
