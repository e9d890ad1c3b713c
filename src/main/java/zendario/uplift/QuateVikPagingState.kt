/*
 * Holds paging progress for a style list: an anchor id, the next cursor and loading flags.
 */
package zendario.uplift

data class QuateVikPagingState(
    val anchorStyleId: String? = null,
    val nextCursor: String? = null,
    val hasNext: Boolean = false,
    val isLoadingMore: Boolean = false,
)
