/*
 * Fetches the current Pinecones balance on the IO dispatcher and turns every outcome into a
 * GetPineconesResult. A successful response becomes Success. A failed response keeps the server
 * code and message. Any thrown exception is logged and reported with a null code.
 */
package com.callelor.moment.home.page.userprofile.points.usecase

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.points.PineconesData
import drawable.CommonStrings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lacp.AppLogger

/**
 * 获取当前 Pinecones 余额 UseCase。
 */
class GetPineconesUseCase {
    sealed class GetPineconesResult {
        data class Success(val data: PineconesData) : GetPineconesResult()

        data class Failed(val errorCode: Int?, val message: String) : GetPineconesResult()
    }

    suspend fun execute(): GetPineconesResult {
        return withContext(Dispatchers.IO) {
            try {
                val response = PointsApi.getInstance().getPinecones()
                if (response.isSuccess()) {
                    // A success response with no data still gives Success, carrying a
                    // default-constructed PineconesData instead of failing.
                    GetPineconesResult.Success(response.data ?: PineconesData())
                } else {
                    GetPineconesResult.Failed(response.code, response.responseMsg())
                }
            } catch (e: Exception) {
                AppLogger.logE("GetPineconesUseCase execute failed: ${e.message}", TAG)
                // A null errorCode marks a thrown exception, which sets it apart from a failure
                // the server reported.
                GetPineconesResult.Failed(null, CommonStrings.networkErrorText)
            }
        }
    }

    companion object {
        private const val TAG = "GetPineconesUseCase"
    }
}
