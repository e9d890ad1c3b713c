/*
 * Pairs an image URL with a source rectangle in Compose geometry.
 */
package app.globalchat.ui

import androidx.compose.ui.geometry.Rect

internal data class FullScreenImagePreviewState(
    val imageUrl: String,
    val sourceBounds: Rect,
)
