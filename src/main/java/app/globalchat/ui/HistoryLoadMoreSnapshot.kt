/*
 * Captures scroll position, scroll limits and history-paging flags as one comparable immutable
 * value.
 */
package app.globalchat.ui

internal data class HistoryLoadMoreSnapshot(
    val firstVisibleItemIndex: Int,
    val visibleItemsCount: Int,
    val totalItemsCount: Int,
    val canScrollBackward: Boolean,
    val canScrollForward: Boolean,
    val hasMoreHistory: Boolean,
    val isLoadingMoreHistory: Boolean,
)
