package com.callelor.moment.common.bean.points

import com.google.gson.annotations.SerializedName

/**
 * 支付参数
 */
data class PayParams(
    @SerializedName("channel")
    val channel: Int = 0,

    @SerializedName("alipay")
    val alipay: AlipayParams? = null,

    @SerializedName("wechat")
    val wechat: WechatParams? = null,
)
