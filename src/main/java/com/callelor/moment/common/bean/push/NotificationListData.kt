package com.callelor.moment.common.bean.push

import com.google.gson.annotations.SerializedName

/**
 * 消息列表数据
 * 接口 data 为 { "res": [], "has_next": true }，解析后即为此结构。
 */
data class NotificationListData(
    @SerializedName("res")
    val res: List<NotificationData> = emptyList(),
    @SerializedName("has_next")
    val hasNext: Boolean = false
)
