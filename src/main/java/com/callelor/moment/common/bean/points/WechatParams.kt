/*
 * Gson-mapped holder for WeChat payment parameters; every field is a nullable string that defaults
 * to null.
 */
package com.callelor.moment.common.bean.points

import com.google.gson.annotations.SerializedName

/**
 * The JSON key package maps to packageValue, because package is a reserved Kotlin keyword.
 */
data class WechatParams(
    @SerializedName("prepay_id")
    val prepayId: String? = null,
    @SerializedName("nonce_str")
    val nonceStr: String? = null,
    @SerializedName("timestamp")
    val timestamp: String? = null,
    @SerializedName("sign")
    val sign: String? = null,
    @SerializedName("package")
    val packageValue: String? = null,
    @SerializedName("app_id")
    val appId: String? = null,
    @SerializedName("partner_id")
    val partnerId: String? = null
)
