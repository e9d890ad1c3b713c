/*
 * Derives a page's load state and the number of rows it shows from its items and flags.
 */
package app.model2

data class PageData(
    val feedItems: List<ItemInfo>,
    val hasMore: Boolean,
    val loadMoreFailed: Boolean
){
    /**
     * A failure takes precedence over hasMore, and EMPTY is chosen only when neither flag is set.
     */
    val pageState = when {
        loadMoreFailed -> LoadState.ERROR
        hasMore -> LoadState.LOADING
        feedItems.isEmpty() -> LoadState.EMPTY
        else -> LoadState.NONE
    }

    /**
     * For example, 3 items with hasMore give LOADING and 4 rows, while no items give EMPTY and 1
     * row.
     */
    val displayCount = when(pageState) {
        LoadState.EMPTY -> 1
        LoadState.LOADING, LoadState.ERROR -> 1 + feedItems.size
        LoadState.NONE -> feedItems.size.coerceAtLeast(1)
    }
}
