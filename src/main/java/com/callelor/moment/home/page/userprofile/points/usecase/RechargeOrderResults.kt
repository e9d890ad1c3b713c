/*
 * The outcome type of CreateRechargeOrderUseCase: Success carries the created order data, and
 * Failed carries the server code (null after an exception) and a message.
 */
package com.callelor.moment.home.page.userprofile.points.usecase

import com.callelor.moment.common.bean.points.CreateRechargeOrderData

internal class RechargeOrderResults {
    internal sealed class RechargeOrderResult {
        internal data class Success(val data: CreateRechargeOrderData) : RechargeOrderResult()

        internal data class Failed(val errorCode: Int?, val message: String) : RechargeOrderResult()
    }
}
