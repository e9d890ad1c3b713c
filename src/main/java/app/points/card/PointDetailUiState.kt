package app.points.card

import com.callelor.moment.common.bean.points.AssetRecord

/**
 * @Description UI state of the point detail record list
 */
data class PointDetailUiState(
    val isLoadingPage: Boolean = true,     // Loading data
    val isErrorPage: Boolean = false,       // Loading error

    val isRefreshing: Boolean = false,      // Pull To refresh
    val isLoadingMore: Boolean = false,     // Load More

    val showLoadingMoreAnim: Boolean = false,

    val hasMore: Boolean = false,           // Does it have more data?
    val assetRecordList: List<AssetRecord> = emptyList(),     // Loaded asset records
    val nextCursor: Long = 0L

)
