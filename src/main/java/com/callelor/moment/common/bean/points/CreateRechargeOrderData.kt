/*
 * Gson-mapped result of creating a recharge order: an order id plus PayParams, both nullable.
 */
package com.callelor.moment.common.bean.points

import com.google.gson.annotations.SerializedName

data class CreateRechargeOrderData(
    @SerializedName("order_id")
    val orderId: String? = null,
    @SerializedName("pay_params")
    val payParams: PayParams? = null
)
