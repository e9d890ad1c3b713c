package com.callelor.moment.common.bean.zendario

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.wss.base.WSResponse

/**
 * @param messages 消息列表
 * @param hasMore 是否还有更多消息
 */
data class FetchHistoryData(
    @SerializedName("messages")
    val messages: List<WSResponse<*>>? = null,
    @SerializedName("has_more")
    val hasMore: Boolean = false,
)
