package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

/**
 * A missing risk_pass reads as false, unlike QuateVikNameGeneratedData, where absence means safe.
 */
data class QuateVikSafetyBlockedData(
    @SerializedName("style_id") val styleId: String? = null,
    @SerializedName("risk_pass") val riskPass: Boolean = false,
    @SerializedName("content") val content: String? = null,
    @SerializedName("blocked_type") val blockedType: String? = null
)
