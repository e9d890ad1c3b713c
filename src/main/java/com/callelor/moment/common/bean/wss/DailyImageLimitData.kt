package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

/**
 * Daily image limit data.
 */
data class DailyImageLimitData(
    @SerializedName("content")
    val content: String? = null,
)
