/*
 * Sends a delivery request for an existing recharge order, identified by orderId and channel, and
 * maps the reply to a DeliverRechargeResult instead of throwing. Like CreateRechargeOrderUseCase,
 * it runs in the caller's coroutine context.
 */
package com.callelor.moment.home.page.userprofile.points.usecase

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.points.DeliverRechargeRequest
import drawable.CommonStrings
import lacp.AppLogger

internal class DeliverRechargeUseCase(
    private val channel: Int,
    private val orderId: String
) {
    suspend operator fun invoke(): DeliverRechargeResults.DeliverRechargeResult {
        return try {
            val request = DeliverRechargeRequest(orderId, channel)
            val response = PointsApi.getInstance().deliverRecharge(request)
            // Only the response status decides success; any data in the body is ignored.
            if (response.isSuccess) {
                DeliverRechargeSuccess
            } else {
                DeliverRechargeResults.DeliverRechargeResult.Failed(response.code, response.responseMsg())
            }
        } catch (e: Exception) {
            AppLogger.logE("DeliverRechargeUseCase execute failed: ${e.message}", TAG)
            // Exceptions map to Failed with a null code and the shared network error text, as in
            // the other recharge use cases.
            DeliverRechargeResults.DeliverRechargeResult.Failed(null, CommonStrings.networkErrorText)
        }
    }

    private companion object {
        private const val TAG = "DeliverRechargeUseCase"
    }
}
