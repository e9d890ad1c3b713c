package navigation.overlay

import androidx.compose.runtime.Composable

/**
 * The id must be unique, because entries are replaced, removed and keyed by it.
 */
data class OverlayEntry(
    val id: Int,
    val content: @Composable () -> Unit
)
