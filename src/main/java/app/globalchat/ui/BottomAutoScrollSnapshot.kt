/*
 * Immutable record of a list's item count, last index, and bottom and scroll flags.
 */
package app.globalchat.ui

internal data class BottomAutoScrollSnapshot(
    val totalItemsCount: Int,
    val lastItemIndex: Int,
    val isAtBottom: Boolean,
    val isScrollInProgress: Boolean,
)
