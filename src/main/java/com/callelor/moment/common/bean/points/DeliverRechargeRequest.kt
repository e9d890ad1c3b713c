package com.callelor.moment.common.bean.points

import com.google.gson.annotations.SerializedName

/**
 * 发放充值订单请求
 */
data class DeliverRechargeRequest(
    @SerializedName("order_id")
    val orderId: String,

    @SerializedName("channel")
    val channel: Int,

    @SerializedName("apple_verify_params")
    val appleVerifyParams: AppleVerifyParams? = null,
)
