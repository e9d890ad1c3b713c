/*
 * Holds the image URL, flags and callbacks for a card's character entry; the callbacks default to
 * no-ops, one of which receives a Rect bounds value.
 */
package feed.card

import androidx.compose.ui.geometry.Rect

data class FeedCardCharacterTraverseModule(
    val fullBodyUrl: String?,
    val hasCharacter: Boolean,
    val interactiveEnabled: Boolean = true,
    val onClick: () -> Unit = {},
    val onEntryBoundsChanged: (Rect) -> Unit = {}
)
