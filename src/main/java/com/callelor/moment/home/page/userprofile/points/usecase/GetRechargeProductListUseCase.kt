/*
 * Loads the recharge product list on the IO dispatcher and maps the response into a
 * RechargeProductListResult. Server failures keep the response code and message. Exceptions are
 * logged and become Failed with a null code and the shared network error text.
 */
package com.callelor.moment.home.page.userprofile.points.usecase

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.points.RechargeProduct
import drawable.CommonStrings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lacp.AppLogger

/**
 * 获取充值商品列表 UseCase。
 */
class GetRechargeProductListUseCase {
    sealed class RechargeProductListResult {
        data class Success(val products: List<RechargeProduct>) : RechargeProductListResult()
        data class Failed(val errorCode: Int?, val message: String) : RechargeProductListResult()
    }

    suspend fun execute(): RechargeProductListResult {
        return withContext(Dispatchers.IO) {
            try {
                val response = PointsApi.getInstance().getRechargeProducts()
                if (response.isSuccess()) {
                    // A missing data body and a missing products field both give Success with an
                    // empty list, the same result as a response that lists no products.
                    RechargeProductListResult.Success(response.data?.products ?: emptyList())
                } else {
                    RechargeProductListResult.Failed(response.code, response.responseMsg())
                }
            } catch (e: Exception) {
                AppLogger.logE("GetRechargeProductListUseCase execute failed: ${e.message}", TAG)
                RechargeProductListResult.Failed(null, CommonStrings.networkErrorText)
            }
        }
    }

    companion object {
        private const val TAG = "GetRechargeProductListUseCase"
    }
}
