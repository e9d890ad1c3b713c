/*
 * Gson request body for creating a recharge order: a product id, a channel code and optional
 * string event parameters.
 */
package com.callelor.moment.common.bean.points

import com.google.gson.annotations.SerializedName

/**
 * 创建充值订单请求
 */
data class CreateRechargeOrderRequest(
    @SerializedName("product_id")
    val productId: String,

    @SerializedName("channel")
    val channel: Int,

    @SerializedName("event_params")
    val eventParams: Map<String, String>? = null,
) {
    /**
     * Values meant for the channel field; the constructor accepts any Int.
     */
    companion object {
        const val PAY_CHANNEL_ALIPAY = 1  // 支付宝
        const val PAY_CHANNEL_WECHAT = 2  // 微信
        const val PAY_CHANNEL_APPLE = 3   // Apple
    }
}
