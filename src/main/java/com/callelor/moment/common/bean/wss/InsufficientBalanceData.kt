package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName

// 消息提示通知
data class InsufficientBalanceData(
    @SerializedName("content") val content: String
)
