/*
 * Points state: a loading flag plus the last fetched pinecones data, null until loaded.
 */
package app.functions

import com.callelor.moment.common.bean.points.PineconesData

data class PointsUiState(
    val isRefreshing: Boolean = false,
    val pineconesData: PineconesData? = null
)
