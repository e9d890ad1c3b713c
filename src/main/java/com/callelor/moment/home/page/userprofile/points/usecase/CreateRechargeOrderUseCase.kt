/*
 * Creates a recharge order for one product and payment channel fixed at construction, and reports
 * a RechargeOrderResult instead of throwing. Unlike AssetRecordsQuery, it does not switch
 * dispatchers itself, so the request runs in the caller's coroutine context. On success, the
 * returned data holds the order id and pay params for the chosen channel.
 */
package com.callelor.moment.home.page.userprofile.points.usecase

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.points.CreateRechargeOrderRequest
import drawable.CommonStrings
import lacp.AppLogger

internal class CreateRechargeOrderUseCase(
    private val productId: String,
    private val channel: Int,
    private val extraParams: Map<String, Any?>
) {
    suspend operator fun invoke(): RechargeOrderResults.RechargeOrderResult {
        return try {
            // The request's event_params carry strings only; null values are left out.
            val eventParams = extraParams.mapNotNull { (key, value) -> value?.let { key to it.toString() } }.toMap()
            // For example, extraParams of a=1 and b=null yields event_params of a="1" only.
            val request = CreateRechargeOrderRequest(productId, channel, eventParams)
            val response = PointsApi.getInstance().createRechargeOrder(request)
            // Success needs a success status, a non-blank orderId and pay params whose channel
            // equals the requested one. A missing or different channel yields Failed with the
            // response's code and message, even when the server reported success.
            if (response.isSuccess && response.data?.orderId?.isNotBlank() == true && response.data?.payParams?.channel == channel) {
                RechargeOrderResults.RechargeOrderResult.Success(response.data!!)
            } else {
                RechargeOrderResults.RechargeOrderResult.Failed(response.code, response.responseMsg())
            }
        } catch (e: Exception) {
            AppLogger.logE("CreateRechargeOrderUseCase execute failed: ${e.message}", TAG)
            RechargeOrderResults.RechargeOrderResult.Failed(null, CommonStrings.networkErrorText)
        }
    }

    private companion object {
        private const val TAG = "CreateRechargeOrderUseCase"
    }
}
