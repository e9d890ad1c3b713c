package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

/**
 * 风控检测数据。
 */
data class RiskResultData(
    @SerializedName("risk_pass")
    val riskPass: Boolean = false,
    @SerializedName("content")
    val content: String? = null,
)
