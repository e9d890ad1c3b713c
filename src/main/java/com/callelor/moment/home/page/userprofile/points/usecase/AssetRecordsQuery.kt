/*
 * Fetches asset records through PointsApi on the IO dispatcher and folds the outcome into a sealed
 * Success or Failed result, so callers get a value instead of an exception from the request. All
 * three query arguments default to null.
 */
package com.callelor.moment.home.page.userprofile.points.usecase

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.points.AssetRecordsData
import drawable.CommonStrings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lacp.AppLogger

internal class AssetRecordsQuery {
    sealed class AssetRecordsResult {
        data class Success(val data: AssetRecordsData) : AssetRecordsResult()
        data class Failed(val errorCode: Int?, val message: String) : AssetRecordsResult()
    }

    suspend fun execute(
        cursor: Long? = null,
        limit: Int? = null,
        assetType: Int? = null
    ): AssetRecordsQuery.AssetRecordsResult = withContext(Dispatchers.IO) {
        try {
            val response = PointsApi.getInstance().getAssetRecords(cursor, limit, assetType)
            // A success status with a null data body still counts as Failed, carrying the server's
            // code and message.
            if (response.isSuccess && response.data != null) {
                AssetRecordsQuery.AssetRecordsResult.Success(response.data!!)
            } else {
                AssetRecordsQuery.AssetRecordsResult.Failed(response.code, response.responseMsg())
            }
        } catch (e: Exception) {
            AppLogger.logE("GetAssetRecordsUseCase execute failed: ${e.message}", "GetAssetRecordsUseCase")
            // Any exception becomes Failed with a null code and the shared network error text. The
            // null code separates it from a server-reported failure.
            AssetRecordsQuery.AssetRecordsResult.Failed(null, CommonStrings.networkErrorText)
        }
    }
}
